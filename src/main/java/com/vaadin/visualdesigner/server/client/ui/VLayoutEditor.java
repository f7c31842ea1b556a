package com.vaadin.visualdesigner.server.client.ui;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Widget;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Paintable;
import com.vaadin.terminal.gwt.client.UIDL;
import com.vaadin.terminal.gwt.client.ui.dd.VDragEvent;
import com.vaadin.terminal.gwt.client.ui.dd.VDropHandler;
import com.vaadin.terminal.gwt.client.ui.dd.VDragAndDropManager;
import com.vaadin.visualdesigner.server.client.layouts.VEditableAbsoluteLayout;

/**
 * Browser side of the server's LayoutEditor, one per page. Marks the selected component of the
 * design surface and sends it with its rendered size, sends the snapped drop position and, on the
 * Delete key, the component to delete.
 */
public class VLayoutEditor extends Widget implements Paintable {

    /** Painted by the server: the active component. */
    public static final String ATTR_ACTIVE = "active";

    public static final String VAR_SELECTED = "selected";

    public static final String VAR_DELETE = "delete";

    public static final String VAR_WIDTH = "width";

    public static final String VAR_HEIGHT = "height";

    /** Snapped position within the absolute layout's canvas, -1 when not snapped. */
    public static final String VAR_SNAP_LEFT = "snapLeft";

    public static final String VAR_SNAP_TOP = "snapTop";

    private static final String SELECTED_STYLE = "v-layouteditor-selected";

    private static VLayoutEditor instance;

    private ApplicationConnection client;

    private String id;

    private Widget selected;

    public VLayoutEditor() {
        setElement(DOM.createDiv());
        // The newest widget becomes the instance, so one created by the framework replaces any
        // made by getInstance.
        instance = this;
    }

    public static VLayoutEditor getInstance() {
        if (instance == null) {
            // One made here has no connection and sends nothing until it is painted.
            new VLayoutEditor();
        }
        return instance;
    }

    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
        if (client.updateComponent(this, uidl, false)) {
            return;
        }
        this.client = client;
        id = uidl.getId();
        if (uidl.hasAttribute(ATTR_ACTIVE)) {
            // The attribute refers to a component, resolved to its widget in the browser. If that
            // is no widget, nothing is marked.
            Paintable active = client.getPaintable(uidl.getStringAttribute(ATTR_ACTIVE));
            if (active instanceof Widget) {
                mark((Widget) active);
                // Also after a repaint of the same component, which rewrites its class names: once
                // the browser has laid it out, it is outlined again and measured; the size goes with
                // the next request.
                Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
                    @Override
                    public void execute() {
                        if (selected != null) {
                            selected.addStyleName(SELECTED_STYLE);
                        }
                        sendSize();
                    }
                });
            }
        }
    }

    /** Selects w (e.g. the layout a drag is over) and tells the server at once. */
    public void selectComponent(Widget w) {
        if (mark(w) && w instanceof Paintable && client != null) {
            // The size is queued first and goes with the immediate selection in one request. The
            // server reads sizes before telling its listeners.
            sendSize();
            client.updateVariable(id, VAR_SELECTED, (Paintable) w, true);
        }
    }

    /** Moves the drag image to the snapped whole-px position and queues it for the drop. */
    public void snap(VDragEvent drag) {
        Style s = drag.getDragImage().getStyle();
        // Style position in px, rounded: "12.6px" gives 13.
        int left = px(s.getLeft());
        int top = px(s.getTop());
        Element canvas = null;
        VDropHandler handler = VDragAndDropManager.get().getCurrentDropHandler();
        // A canvas is known only over an editable absolute layout. Elsewhere only the grid can
        // snap, and -1 is sent.
        if (handler != null && handler.getPaintable() instanceof VEditableAbsoluteLayout) {
            canvas = ((VEditableAbsoluteLayout) handler.getPaintable()).getCanvasElement();
        }
        Object dragged = drag.getTransferable().getData("component");
        Element skip = null;
        // The dragged widget's parent element is its box, skipped so the box does not snap to
        // itself.
        if (dragged instanceof Widget && ((Widget) dragged).getParent() != null) {
            skip = ((Widget) dragged).getParent().getElement();
        }
        int[] p = SnappingResolver.get().snap(left, top, canvas, skip);
        s.setPropertyPx("left", p[0]);
        s.setPropertyPx("top", p[1]);
        if (client != null) {
            // Relative to the canvas, e.g. page x 230 over a canvas at 200 sends 30. Not
            // immediate, so the values go with the drop's request.
            client.updateVariable(id, VAR_SNAP_LEFT,
                    canvas != null && p[0] != left ? p[0] - canvas.getAbsoluteLeft() : -1, false);
            client.updateVariable(id, VAR_SNAP_TOP,
                    canvas != null && p[1] != top ? p[1] - canvas.getAbsoluteTop() : -1, false);
        }
    }

    /** Delete outside text inputs sends the selected component as the one to delete. */
    public void handleKeyboard(int eventType, NativeEvent event) {
        if (eventType != Event.ONKEYDOWN || event.getKeyCode() != KeyCodes.KEY_DELETE
                || !(selected instanceof Paintable) || client == null) {
            return;
        }
        String tag = Element.as(event.getEventTarget()).getTagName();
        // Delete inside a text input edits the text instead of deleting the component.
        if (!"input".equalsIgnoreCase(tag) && !"textarea".equalsIgnoreCase(tag)) {
            client.updateVariable(id, VAR_DELETE, (Paintable) selected, true);
            // Keeps the browser from acting on the key as well.
            event.preventDefault();
        }
    }

    private boolean mark(Widget w) {
        // Same widget means no change, so selectComponent sends nothing.
        if (w == selected) {
            return false;
        }
        if (selected != null) {
            selected.removeStyleName(SELECTED_STYLE);
            // A deselected layout also hides its child outlines.
            if (selected instanceof HasChildrenOutlineSupport) {
                ((HasChildrenOutlineSupport) selected).hideChildOutlines();
            }
        }
        selected = w;
        if (w != null) {
            w.addStyleName(SELECTED_STYLE);
        }
        return true;
    }

    private void sendSize() {
        if (selected != null && client != null) {
            // Rendered size in px. Not immediate, so it goes with the next request.
            client.updateVariable(id, VAR_WIDTH, selected.getOffsetWidth(), false);
            client.updateVariable(id, VAR_HEIGHT, selected.getOffsetHeight(), false);
        }
    }

    private static int px(String value) {
        // An unset position counts as 0.
        if (value == null || value.isEmpty()) {
            return 0;
        }
        return (int) Math.round(Double.parseDouble(value.replace("px", "")));
    }
}
