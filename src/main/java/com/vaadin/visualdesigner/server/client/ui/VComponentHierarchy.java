package com.vaadin.visualdesigner.server.client.ui;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.UIDL;
import com.vaadin.terminal.gwt.client.ui.VTree;

/**
 * Component tree with keyboard shortcuts: Delete, Ctrl+C, Ctrl+X and Ctrl+V send "del", "copy",
 * "cut" and "paste" at once. They go after the tree's queued selection, so the server acts on the
 * item selected last.
 */
public class VComponentHierarchy extends VTree {

    private ApplicationConnection client;

    private String id;

    public VComponentHierarchy() {
        addDomHandler(new KeyDownHandler() {
            @Override
            public void onKeyDown(KeyDownEvent event) {
                String action = action(event);
                // Before the first paint there is no connection, and the key is let through.
                if (action != null && client != null) {
                    client.updateVariable(id, action, true, true);
                    // Keeps the browser's own delete, copy, cut or paste from acting as well.
                    event.preventDefault();
                }
            }
        }, KeyDownEvent.getType());
    }

    private static String action(KeyDownEvent event) {
        int key = event.getNativeKeyCode();
        if (key == KeyCodes.KEY_DELETE) {
            return "del";
        }
        // Ctrl and Meta both work for C, X and V. Delete needs no modifier.
        if (!event.isControlKeyDown() && !event.isMetaKeyDown()) {
            return null;
        }
        // Letter key codes are the upper-case character codes.
        return key == 'C' ? "copy" : key == 'X' ? "cut" : key == 'V' ? "paste" : null;
    }

    @Override
    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
        super.updateFromUIDL(uidl, client);
        this.client = client;
        // Refreshed on every paint so actions go under the tree's own id.
        id = uidl.getId();
    }
}
