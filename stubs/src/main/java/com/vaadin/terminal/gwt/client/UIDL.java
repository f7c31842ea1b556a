// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.UIDL (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client;

/** The server's paint of one component, as the browser reads it. */
public class UIDL {
    /**
     * Every getter here returns nothing; Vaadin returns the painted values.
     */
    public String getId() {
        return null;
    }

    public boolean hasAttribute(String name) {
        return false;
    }

    public String getStringAttribute(String name) {
        return null;
    }

    public int getIntAttribute(String name) {
        return 0;
    }

    public boolean getBooleanAttribute(String name) {
        return false;
    }
}
