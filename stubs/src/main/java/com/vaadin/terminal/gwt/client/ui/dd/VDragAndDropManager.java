// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.ui.dd.VDragAndDropManager (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client.ui.dd;

public class VDragAndDropManager {
    public static VDragAndDropManager get() {
        // Null here; Vaadin returns the shared manager.
        return null;
    }

    public VDropHandler getCurrentDropHandler() {
        return null;
    }
}
