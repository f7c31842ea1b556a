// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.ui.dd.VDragEvent (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client.ui.dd;

import com.google.gwt.dom.client.Element;
import java.util.Map;

public class VDragEvent {
    /**
     * Every getter returns null here, unlike Vaadin.
     */
    public VTransferable getTransferable() {
        return null;
    }

    /** The element following the pointer, positioned by style top/left in px. */
    public Element getDragImage() {
        return null;
    }

    /** Details the drop target sends with the drop. */
    public Map<String, Object> getDropDetails() {
        return null;
    }
}
