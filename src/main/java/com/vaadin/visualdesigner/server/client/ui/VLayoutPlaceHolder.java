package com.vaadin.visualdesigner.server.client.ui;

import com.google.gwt.user.client.ui.HTML;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Paintable;
import com.vaadin.terminal.gwt.client.UIDL;

/**
 * Empty slot in a layout; size and style come from the server. The drag-and-drop layouts send
 * this class's name as "overClass" when a drag is over it, and the server's criteria match it.
 */
public class VLayoutPlaceHolder extends HTML implements Paintable {

    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
        // Size and style attributes are applied by the connection; nothing else in the UIDL is
        // read.
        client.updateComponent(this, uidl, true);
    }
}
