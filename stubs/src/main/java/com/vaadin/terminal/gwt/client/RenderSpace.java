// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.RenderSpace (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client;

public class RenderSpace {
    /**
     * Both sizes are ignored here; Vaadin keeps them.
     */
    public RenderSpace(int width, int height) {
    }
}
