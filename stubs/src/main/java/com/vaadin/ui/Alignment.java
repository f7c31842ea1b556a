// Stand-in for the Vaadin 6 server API class com.vaadin.ui.Alignment (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import java.io.Serializable;

/** A bit mask: left 1, right 2, top 4, bottom 8, center 16, middle 32. */
public final class Alignment implements Serializable {

    private static final int LEFT = 1, RIGHT = 2, TOP = 4, BOTTOM = 8, CENTER = 16, MIDDLE = 32;

    public static final Alignment TOP_LEFT = new Alignment(TOP | LEFT);
    public static final Alignment TOP_CENTER = new Alignment(TOP | CENTER);
    public static final Alignment TOP_RIGHT = new Alignment(TOP | RIGHT);
    public static final Alignment MIDDLE_LEFT = new Alignment(MIDDLE | LEFT);
    public static final Alignment MIDDLE_CENTER = new Alignment(MIDDLE | CENTER);
    public static final Alignment MIDDLE_RIGHT = new Alignment(MIDDLE | RIGHT);
    public static final Alignment BOTTOM_LEFT = new Alignment(BOTTOM | LEFT);
    public static final Alignment BOTTOM_CENTER = new Alignment(BOTTOM | CENTER);
    public static final Alignment BOTTOM_RIGHT = new Alignment(BOTTOM | RIGHT);

    private final int bitMask;

    public Alignment(int bitMask) {
        this.bitMask = bitMask;
    }

    public int getBitMask() {
        return bitMask;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Alignment && ((Alignment) o).bitMask == bitMask;
    }

    @Override
    public int hashCode() {
        return bitMask;
    }

    /** The bit mask in decimal. */
    @Override
    public String toString() {
        return String.valueOf(bitMask);
    }
}
