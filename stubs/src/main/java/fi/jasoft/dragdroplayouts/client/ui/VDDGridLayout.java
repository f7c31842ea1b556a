// Stand-in for the drag-and-drop layouts add-on client class fi.jasoft.dragdroplayouts.client.ui.VDDGridLayout (the add-on is the maker's and is not fetched here; compile-only).
package fi.jasoft.dragdroplayouts.client.ui;

import com.google.gwt.user.client.ui.ComplexPanel;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Container;
import com.vaadin.terminal.gwt.client.UIDL;
import com.vaadin.terminal.gwt.client.ui.dd.VDragEvent;

public class VDDGridLayout extends ComplexPanel implements Container {
    /** The cell a drag is over. */
    public class CellDetails {
    }

    /** Marks the cell under the drag; cell is null when the drag is over no cell. */
    protected void emphasis(CellDetails cell, VDragEvent event) {
    }

    /**
     * Empty here; the add-on's widget renders from the UIDL.
     */
    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
    }
}
