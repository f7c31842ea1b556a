// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.ui.VSplitPanelVertical (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client.ui;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.ComplexPanel;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Container;
import com.vaadin.terminal.gwt.client.UIDL;

public class VSplitPanelVertical extends ComplexPanel implements Container {
    /** The bar between the two regions. */
    protected Element splitter = DOM.createDiv();

    /**
     * Empty here; Vaadin lays out both regions.
     */
    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
    }
}
