/*
 * Adds editor outlines to a drag-and-drop horizontal layout. A drag over a slot selects the layout
 * in the editor and outlines it, and a drag outside any slot hides the outlines. Outlining marks
 * the root when any margin is active, draws separators between child slots and outlines child
 * containers other than custom components; the recursive forms also pass the request on to nested
 * layouts. The DOM walks treat the last node under the root as not being a child slot.
 */
package com.vaadin.visualdesigner.server.client.layouts;

import com.google.gwt.dom.client.Node;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.vaadin.terminal.gwt.client.Container;
import com.vaadin.terminal.gwt.client.Util;
import com.vaadin.terminal.gwt.client.ui.VCustomComponent;
import com.vaadin.terminal.gwt.client.ui.dd.VDragEvent;
import com.vaadin.terminal.gwt.client.ui.layout.ChildComponentContainer;
import com.vaadin.visualdesigner.server.client.ui.HasChildrenOutlineSupport;
import com.vaadin.visualdesigner.server.client.ui.VLayoutEditor;

import fi.jasoft.dragdroplayouts.client.ui.VDDHorizontalLayout;

public class VEditableHorizontalLayout extends VDDHorizontalLayout implements
        HasChildrenOutlineSupport {

    @Override
    protected void emphasis(final Widget container, final VDragEvent event) {

        super.emphasis(container, event);

        // Selection happens on every emphasis call, including the one that clears emphasis with a
        // null container.
        VLayoutEditor.getInstance().selectComponent(this);

        if (container != null) {
            showChildOutlines();
        } else {
            hideChildOutlines();
        }

    }

    @Override
    public void showChildOutlines() {
        // The root is the layout's first element; its child nodes are the slots followed by one
        // extra node, so the loops stop before the last node.
        Element root = getElement().getChild(0).<Element> cast();

        if (this.activeMarginsInfo.hasLeft() || this.activeMarginsInfo.hasRight()
                || this.activeMarginsInfo.hasTop()
                || this.activeMarginsInfo.hasBottom()) {
            root.addClassName("outlined");
        }

        NodeList<Node> cells = root.getChildNodes();

        // Two nodes mean a single child slot, which gets no separator.
        if (cells.getLength() == 2) {
            Element cell = cells.getItem(0).<Element> cast();
            // The widget is looked up two levels inside the slot, so each slot is expected to have
            // that nesting.
            Widget w = Util.findWidget(
                    (Element) cell.getChild(0).getChild(0), null);
            if (w instanceof Container
                    && !(w instanceof VCustomComponent)) {
                w.addStyleName("outlined");
            }
        } else if (cells.getLength() > 2) {

            // Every cell except the last one gets a separator line
            for (int i = 0; i < cells.getLength() - 1; i++) {
                Element cell = cells.getItem(i).<Element> cast();
                // Separators go on every slot except the last child: with 4 nodes there are 3
                // slots, indexes 0 to 2, and only 0 and 1 get outlined-horizontal.
                if (i < (cells.getLength() - 2)) {
                    cell.addClassName("outlined-horizontal");
                }
                Widget w = Util.findWidget(
                        (Element) cell.getChild(0).getChild(0), null);
                if (w instanceof Container
                        && !(w instanceof VCustomComponent)) {
                    w.addStyleName("outlined");
                }
            }
        }
    }

    @Override
    public void showChildOutlinesRecursive() {
        Element root = getElement().getChild(0).<Element> cast();

        if (this.activeMarginsInfo.hasLeft() || this.activeMarginsInfo.hasRight()
                || this.activeMarginsInfo.hasTop()
                || this.activeMarginsInfo.hasBottom()) {
            root.addClassName("outlined");
        }

        NodeList<Node> cells = root.getChildNodes();
        if (cells.getLength() == 2) {
            Element cell = cells.getItem(0).<Element> cast();
            Widget w = Util.findWidget(
                    (Element) cell.getChild(0).getChild(0), null);
            if (w instanceof Container
                    && !(w instanceof VCustomComponent)) {
                w.addStyleName("outlined");
            }

            // The recursion check sits outside the container filter, so any nested layout that
            // supports outlines is descended into even when it is not outlined itself.
            if (w instanceof HasChildrenOutlineSupport) {
                ((HasChildrenOutlineSupport) w).showChildOutlinesRecursive();
            }
        } else if (cells.getLength() > 2) {

            for (int i = 0; i < cells.getLength() - 1; i++) {
                Element cell = cells.getItem(i).<Element> cast();
                if (i < (cells.getLength() - 2)) {
                    cell.addClassName("outlined-horizontal");
                }
                Widget w = Util.findWidget(
                        (Element) cell.getChild(0).getChild(0), null);
                if (w instanceof Container
                        && !(w instanceof VCustomComponent)) {
                    w.addStyleName("outlined");
                }

                if (w instanceof HasChildrenOutlineSupport) {
                    ((HasChildrenOutlineSupport) w)
                            .showChildOutlinesRecursive();
                }
            }

        }
    }

    @Override
    public void hideChildOutlines() {
        Element root = getElement().getChild(0).<Element> cast();
        // The root class and separators are removed whatever the margins are; with fewer than two
        // nodes the loop does nothing.
        root.removeClassName("outlined");

        NodeList<Node> cells = root.getChildNodes();
        for (int i = 0; i < cells.getLength() - 1; i++) {
            Element cell = cells.getItem(i).<Element> cast();
            cell.removeClassName("outlined-horizontal");
            Widget w = Util.findWidget(
                    (Element) cell.getChild(0).getChild(0), null);
            if (w instanceof Container
                    && !(w instanceof VCustomComponent)) {
                w.removeStyleName("outlined");
            }
        }
    }

    @Override
    public void hideChildOutlinesRecursive() {
        Element root = getElement().getChild(0).<Element> cast();
        root.removeClassName("outlined");

        NodeList<Node> cells = root.getChildNodes();
        for (int i = 0; i < cells.getLength() - 1; i++) {
            Element cell = cells.getItem(i).<Element> cast();
            cell.removeClassName("outlined-horizontal");
            Widget w = Util.findWidget(
                    (Element) cell.getChild(0).getChild(0), null);
            if (w instanceof Container
                    && !(w instanceof VCustomComponent)) {
                w.removeStyleName("outlined");
            }

            // As in showChildOutlinesRecursive, nested layouts are descended into whether or not
            // they passed the container filter.
            if (w instanceof HasChildrenOutlineSupport) {
                ((HasChildrenOutlineSupport) w).hideChildOutlinesRecursive();
            }
        }
    }

    public boolean isUndefinedHeight() {
        return super.isDynamicHeight();
    }

    public boolean isUndefinedWidth() {
        return super.isDynamicWidth();
    }

    /**
     * Returns the widget of the first child component, or null if there is
     * none.
     */
    public Widget getFirstChild() {
        ChildComponentContainer c = getFirstChildComponentContainer();
        if (c != null) {
            return c.getWidget();
        }
        return null;
    }

    /**
     * Returns the widget of the last child component, or null if there is
     * none.
     */
    public Widget getLastChild() {
        // The last entry must be a ChildComponentContainer, or the cast throws.
        if (getChildren().size() > 0) {
            ChildComponentContainer c = (ChildComponentContainer) getChildren()
                    .get(getChildren().size() - 1);
            return c.getWidget();
        }
        return null;
    }
}
