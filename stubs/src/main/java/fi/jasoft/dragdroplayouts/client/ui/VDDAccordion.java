// Stand-in for the drag-and-drop layouts add-on client class fi.jasoft.dragdroplayouts.client.ui.VDDAccordion (the add-on is the maker's and is not fetched here; compile-only).
package fi.jasoft.dragdroplayouts.client.ui;

import com.google.gwt.user.client.ui.ComplexPanel;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Container;
import com.vaadin.terminal.gwt.client.UIDL;

public class VDDAccordion extends ComplexPanel implements Container {
    /**
     * Empty here; the add-on's widget renders itself from the UIDL.
     */
    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
    }
}
