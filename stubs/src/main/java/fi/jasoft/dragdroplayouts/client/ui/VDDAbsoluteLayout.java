// Stand-in for the drag-and-drop layouts add-on client class fi.jasoft.dragdroplayouts.client.ui.VDDAbsoluteLayout (the add-on is the maker's and is not fetched here; compile-only).
package fi.jasoft.dragdroplayouts.client.ui;

import com.vaadin.terminal.gwt.client.ui.VAbsoluteLayout;
import com.vaadin.terminal.gwt.client.ui.dd.VDragEvent;

public class VDDAbsoluteLayout extends VAbsoluteLayout {
    /** Called when a drag enters the layout. */
    protected void postEnterHook(VDragEvent drag) {
    }

    /** Called as a drag moves over the layout. */
    protected void postOverHook(VDragEvent drag) {
    }

    /** Called before a drop is sent; false cancels it. */
    protected boolean postDropHook(VDragEvent drag) {
        return true;
    }
}
