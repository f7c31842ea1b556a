// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.ui.VTextField (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client.ui;

import com.google.gwt.user.client.ui.TextBox;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Paintable;
import com.vaadin.terminal.gwt.client.UIDL;

/** Sends its text as the variable "text". */
public class VTextField extends TextBox implements Paintable {
    /**
     * Empty here; Vaadin shows the painted text.
     */
    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
    }
}
