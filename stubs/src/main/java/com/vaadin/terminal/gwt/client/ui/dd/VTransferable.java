// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.ui.dd.VTransferable (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client.ui.dd;

import com.vaadin.terminal.gwt.client.Paintable;

/** What a drag carries: its source and data by flavor. */
public class VTransferable {
    /**
     * Both getters return null here, unlike Vaadin.
     */
    public Paintable getDragSource() {
        return null;
    }

    public Object getData(String dataFlavor) {
        return null;
    }
}
