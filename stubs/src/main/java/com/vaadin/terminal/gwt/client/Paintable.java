// Stand-in for the Vaadin 6 client API interface com.vaadin.terminal.gwt.client.Paintable (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client;

public interface Paintable {
    void updateFromUIDL(UIDL uidl, ApplicationConnection client);
}
