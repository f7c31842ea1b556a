// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.ui.VAbsoluteLayout (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client.ui;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.ComplexPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Container;
import com.vaadin.terminal.gwt.client.UIDL;

public class VAbsoluteLayout extends ComplexPanel implements Container {
    /** Holds the wrappers of the children. */
    protected Element canvas = DOM.createDiv();

    /** The positioned box around one child. */
    public class AbsoluteWrapper extends SimplePanel {
    }

    @Override
    public void add(Widget child) {
        add(child, canvas);
    }

    /**
     * Empty here; Vaadin builds and positions the children.
     */
    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
    }
}
