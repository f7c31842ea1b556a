package com.vaadin.visualdesigner.server.client.ui;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.UIDL;
import com.vaadin.terminal.gwt.client.ui.VTextField;

/**
 * Size field: the up and down arrow keys send the text, then "up" or "down", and the server steps
 * the number by one, keeping the unit.
 */
public class VSizeUnitField extends VTextField {

    private ApplicationConnection client;

    private String id;

    public VSizeUnitField() {
        addKeyDownHandler(new KeyDownHandler() {
            @Override
            public void onKeyDown(KeyDownEvent event) {
                int key = event.getNativeKeyCode();
                // client is null until the first update, so arrow keys before then act as in a
                // plain text field.
                if (client != null && (key == KeyCodes.KEY_UP || key == KeyCodes.KEY_DOWN)) {
                    // The text goes first and is not sent at once, so the server steps the number
                    // the user sees, not the last value it received.
                    client.updateVariable(id, "text", getText(), false);
                    client.updateVariable(id, key == KeyCodes.KEY_UP ? "up" : "down", true, true);
                    // Stops the browser from moving the caret to the start or end of the field.
                    event.preventDefault();
                }
            }
        });
    }

    @Override
    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
        super.updateFromUIDL(uidl, client);
        this.client = client;
        id = uidl.getId();
    }
}
