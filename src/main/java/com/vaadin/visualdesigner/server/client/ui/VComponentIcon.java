package com.vaadin.visualdesigner.server.client.ui;

import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.UIDL;
import com.vaadin.terminal.gwt.client.ui.VLabel;

/**
 * Palette icon: a label whose tooltip names the component class it makes ("class").
 */
public class VComponentIcon extends VLabel {

    @Override
    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
        super.updateFromUIDL(uidl, client);
        // The browser shows the title as a tooltip on hover.
        setTitle(uidl.getStringAttribute("class"));
    }
}
