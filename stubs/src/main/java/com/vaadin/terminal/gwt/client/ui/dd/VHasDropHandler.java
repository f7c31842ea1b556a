// Stand-in for the Vaadin 6 client API interface com.vaadin.terminal.gwt.client.ui.dd.VHasDropHandler (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client.ui.dd;

/** A widget the drag manager can drop on. */
public interface VHasDropHandler {
    VDropHandler getDropHandler();
}
