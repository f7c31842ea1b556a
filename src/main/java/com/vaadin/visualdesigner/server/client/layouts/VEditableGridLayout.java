/*
 * Adds editor outlines to a drag-and-drop grid layout. While a drag hovers a cell, the layout
 * selects itself in the editor and outlines its cells, margin sides and child containers; when the
 * drag leaves the cells, the outlines are removed. A flag makes showing and hiding idempotent, and
 * the margin info from the server decides which edge classes the root gets, so the outlines are
 * rebuilt when the margins change.
 */
package com.vaadin.visualdesigner.server.client.layouts;

import com.google.gwt.dom.client.Node;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Container;
import com.vaadin.terminal.gwt.client.UIDL;
import com.vaadin.terminal.gwt.client.Util;
import com.vaadin.terminal.gwt.client.ui.VCustomComponent;
import com.vaadin.terminal.gwt.client.ui.VMarginInfo;
import com.vaadin.terminal.gwt.client.ui.dd.VDragEvent;
import com.vaadin.visualdesigner.server.client.ui.HasChildrenOutlineSupport;
import com.vaadin.visualdesigner.server.client.ui.VLayoutEditor;

import fi.jasoft.dragdroplayouts.client.ui.VDDGridLayout;

@SuppressWarnings("serial")
public class VEditableGridLayout extends VDDGridLayout implements HasChildrenOutlineSupport {

    /**
     * True between showChildOutlines and hideChildOutlines; each returns early if the state
     * already matches, so repeated drag events do no DOM work.
     */
    private boolean isShowingChildOutlines = false;
    /**
     * Set only when a server update carries margins; showChildOutlines reads it, so outlines must
     * not be shown before the first such update.
     */
    private VMarginInfo margins;

    @Override
    protected void emphasis(final CellDetails cell, final VDragEvent event) {

        super.emphasis(cell, event);

        final Widget draggedComponent = (Widget) event.getTransferable()
                .getData("component");
        // Dragging the grid over itself neither selects it nor changes its outlines.
        if (draggedComponent == this) {
            return;
        }

        VLayoutEditor.getInstance().selectComponent(this);

        if (cell != null) {
            showChildOutlines();
        } else {
            hideChildOutlines();
        }

    }

    @Override
    public void showChildOutlines() {
        if (isShowingChildOutlines) {
            return;
        }

        // The cells are the children of the element two levels below the layout's root element.
        Element root = getElement().getChild(0).getChild(0)
                .<Element> cast();
        final NodeList<Node> cells = root.getChildNodes();

        if (this.margins.hasBottom()) {
            root.addClassName("outlined-vertical");
        }
        if (this.margins.hasRight()) {
            root.addClassName("outlined-horizontal");
        }

        // Add styles to all cells and outline the child containers

        for (int i = 0; i < cells.getLength(); i++) {
            Element cell = cells.getItem(i).<Element> cast();

            cell.addClassName("outlined-grid-cell");
            // A cell without nested children is only styled; otherwise its widget is looked up two
            // levels inside the cell.
            if (cell.hasChildNodes() && cell.getChild(0).hasChildNodes()) {
                Widget w = Util.findWidget(
                        cell.getChild(0).getChild(0)
                                .<Element> cast(), null);
                if (w instanceof Container
                        && !(w instanceof VCustomComponent)) {
                    w.addStyleName("outlined");
                }
            }
        }

        isShowingChildOutlines = true;
    }

    @Override
    public void showChildOutlinesRecursive() {
    }

    @Override
    public void hideChildOutlines() {
        if (!isShowingChildOutlines) {
            return;
        }

        Element root = getElement().getChild(0).getChild(0)
                .<Element> cast();
        final NodeList<Node> cells = root.getChildNodes();
        // Both edge classes are removed whatever the margins are now, since the margins may have
        // changed since the outlines were shown.
        root.removeClassName("outlined-horizontal");
        root.removeClassName("outlined-vertical");

        // Remove styles from all cells and the outlines of the child containers

        for (int i = 0; i < cells.getLength(); i++) {
            Element cell = cells.getItem(i).<Element> cast();

            cell.removeClassName("outlined-grid-cell");
            if (cell.hasChildNodes() && cell.getChild(0).hasChildNodes()) {
                Widget w = Util.findWidget(
                        cell.getChild(0).getChild(0)
                                .<Element> cast(), null);
                if (w instanceof Container
                        && !(w instanceof VCustomComponent)) {
                    w.removeStyleName("outlined");
                }
            }
        }

        isShowingChildOutlines = false;
    }

    @Override
    public void hideChildOutlinesRecursive() {
    }

    @Override
    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
        super.updateFromUIDL(uidl, client);
        if (uidl.hasAttribute("margins")) {
            margins = new VMarginInfo(uidl.getIntAttribute("margins"));
            boolean wasShowingOutlines = isShowingChildOutlines;
            // Hiding first clears edge classes set for the old margins, and because it resets the
            // flag, showing again is not skipped and applies the new margins.
            hideChildOutlines();
            if (wasShowingOutlines) {
                showChildOutlines();
            }
        }
    }

}
