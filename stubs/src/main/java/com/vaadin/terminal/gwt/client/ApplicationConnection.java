// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.ApplicationConnection (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client;

import com.google.gwt.user.client.ui.Widget;

/** The browser engine's link to the server: queues variables and sends them. */
public class ApplicationConnection {
    /**
     * updateVariable drops every value here; Vaadin queues them and sends the immediate ones.
     */
    public void updateVariable(String paintableId, String variableName, boolean value, boolean immediate) {
    }

    public void updateVariable(String paintableId, String variableName, int value, boolean immediate) {
    }

    public void updateVariable(String paintableId, String variableName, String value, boolean immediate) {
    }

    public void updateVariable(String paintableId, String variableName, Object[] values, boolean immediate) {
    }

    public void updateVariable(String paintableId, String variableName, Paintable value, boolean immediate) {
    }

    /** Applies the common attributes (size, style, visibility); true if the caller need do nothing more. */
    public boolean updateComponent(Widget component, UIDL uidl, boolean manageCaption) {
        return false;
    }

    public Paintable getPaintable(String id) {
        return null;
    }

    public String translateVaadinUri(String uri) {
        return uri;
    }
}
