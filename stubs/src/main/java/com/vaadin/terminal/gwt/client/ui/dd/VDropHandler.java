// Stand-in for the Vaadin 6 client API interface com.vaadin.terminal.gwt.client.ui.dd.VDropHandler (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client.ui.dd;

import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Paintable;

/** A drop target's browser side, called by the drag manager. */
public interface VDropHandler {
    void dragEnter(VDragEvent drag);

    void dragLeave(VDragEvent drag);

    void dragOver(VDragEvent drag);

    /** True sends the drop to the server. */
    boolean drop(VDragEvent drag);

    Paintable getPaintable();

    ApplicationConnection getApplicationConnection();
}
