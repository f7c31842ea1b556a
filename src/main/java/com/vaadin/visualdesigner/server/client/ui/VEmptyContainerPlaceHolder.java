/*
 * Browser widget for an empty container's placeholder that is its own drop handler. dragEnter adds
 * the highlight style, and both dragLeave and drop remove it. drop accepts every drag by returning
 * true.
 */
package com.vaadin.visualdesigner.server.client.ui;

import com.google.gwt.user.client.ui.SimplePanel;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Paintable;
import com.vaadin.terminal.gwt.client.UIDL;
import com.vaadin.terminal.gwt.client.ui.dd.VDragEvent;
import com.vaadin.terminal.gwt.client.ui.dd.VDropHandler;
import com.vaadin.terminal.gwt.client.ui.dd.VHasDropHandler;

/**
 * Ghost of an empty container: highlighted while a drag is over it, it sends every drop to the
 * server, which puts the dropped component into the real container.
 */
public class VEmptyContainerPlaceHolder extends SimplePanel implements Paintable,
        VHasDropHandler, VDropHandler {

    private static final String OVER_STYLE = "v-emptycontainer-over";

    private ApplicationConnection client;

    /**
     * The connection is stored so that getApplicationConnection can give it to the drag-and-drop
     * code.
     */
    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
        this.client = client;
        client.updateComponent(this, uidl, true);
    }

    public VDropHandler getDropHandler() {
        return this;
    }

    public void dragEnter(VDragEvent drag) {
        addStyleName(OVER_STYLE);
    }

    public void dragLeave(VDragEvent drag) {
        removeStyleName(OVER_STYLE);
    }

    /**
     * Nothing changes while hovering; the highlight set by dragEnter stays.
     */
    public void dragOver(VDragEvent drag) {
    }

    public boolean drop(VDragEvent drag) {
        removeStyleName(OVER_STYLE);
        return true;
    }

    /**
     * The placeholder itself is the paintable named as the drop target.
     */
    public Paintable getPaintable() {
        return this;
    }

    public ApplicationConnection getApplicationConnection() {
        return client;
    }
}
