// Stand-in for the Vaadin 6 client API interface com.vaadin.terminal.gwt.client.Container (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client;

/** A paintable widget that holds child paintables. */
public interface Container extends Paintable {
}
