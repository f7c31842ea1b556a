package com.vaadin.visualdesigner.server.client.ui;

import com.google.gwt.user.client.ui.Label;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Paintable;
import com.vaadin.terminal.gwt.client.UIDL;

/**
 * Stands in for an add-on component the designer has no widget for: shows the add-on's simple
 * class name ("clazz").
 */
public class VGenericAddon extends Label implements Paintable {

    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
        // When the framework handles the update itself, the text stays as it is.
        if (client.updateComponent(this, uidl, true)) {
            return;
        }
        setText(uidl.getStringAttribute("clazz"));
    }
}
