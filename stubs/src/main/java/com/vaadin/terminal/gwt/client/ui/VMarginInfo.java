// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.ui.VMarginInfo (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client.ui;

/** Margins as bits: 1 top, 2 right, 4 bottom, 8 left. */
public class VMarginInfo {
    private final int bits;

    public VMarginInfo(int bitMask) {
        bits = bitMask;
    }

    public boolean hasTop() {
        return (bits & 1) != 0;
    }

    public boolean hasRight() {
        return (bits & 2) != 0;
    }

    public boolean hasBottom() {
        return (bits & 4) != 0;
    }

    public boolean hasLeft() {
        return (bits & 8) != 0;
    }
}
