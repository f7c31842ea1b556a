// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.ui.VCustomComponent (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client.ui;

import com.google.gwt.user.client.ui.SimplePanel;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Container;
import com.vaadin.terminal.gwt.client.UIDL;

public class VCustomComponent extends SimplePanel implements Container {
    /**
     * Empty here; Vaadin renders the child.
     */
    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
    }
}
