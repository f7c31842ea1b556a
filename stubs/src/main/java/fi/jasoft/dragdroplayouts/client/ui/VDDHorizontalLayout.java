// Stand-in for the drag-and-drop layouts add-on client class fi.jasoft.dragdroplayouts.client.ui.VDDHorizontalLayout (the add-on is the maker's and is not fetched here; compile-only).
package fi.jasoft.dragdroplayouts.client.ui;

import com.google.gwt.user.client.ui.ComplexPanel;
import com.google.gwt.user.client.ui.Widget;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Container;
import com.vaadin.terminal.gwt.client.UIDL;
import com.vaadin.terminal.gwt.client.ui.VMarginInfo;
import com.vaadin.terminal.gwt.client.ui.dd.VDragEvent;
import com.vaadin.terminal.gwt.client.ui.layout.ChildComponentContainer;

public class VDDHorizontalLayout extends ComplexPanel implements Container {
    protected VMarginInfo activeMarginsInfo;

    /** Marks the child cell under the drag; container is null when over none. */
    protected void emphasis(Widget container, VDragEvent event) {
    }

    protected boolean isDynamicWidth() {
        return false;
    }

    protected boolean isDynamicHeight() {
        return false;
    }

    protected ChildComponentContainer getFirstChildComponentContainer() {
        return null;
    }

    /**
     * Empty here; the add-on's widget renders itself from the UIDL.
     */
    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
    }
}
