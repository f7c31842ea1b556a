// Stand-in for the Vaadin 6 server API class com.vaadin.ui.Tree (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.data.Container;
import com.vaadin.data.Item;
import com.vaadin.data.util.HierarchicalContainer;
import com.vaadin.event.Action;
import com.vaadin.event.DataBoundTransferable;
import com.vaadin.event.Transferable;
import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.DragSource;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.DropTarget;
import com.vaadin.event.dd.TargetDetails;
import com.vaadin.event.dd.TargetDetailsImpl;
import com.vaadin.event.dd.acceptcriteria.ClientSideCriterion;
import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;
import com.vaadin.terminal.gwt.client.ui.dd.VerticalDropLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A select over a hierarchical container, painted as nodes (children allowed) and leaves. The
 * browser sends "expand"/"collapse" (item keys), "selected", and "action" as "itemKey,actionKey";
 * drags carry the item key as "itemId", drops "itemIdOver" and "detail" (a VerticalDropLocation
 * name).
 */
public class Tree extends AbstractSelect implements DragSource, DropTarget {

    public enum TreeDragMode {
        NONE, NODE
    }

    public interface ItemStyleGenerator extends Serializable {
        String getStyle(Object itemId);
    }

    private final Set<Object> expanded = new HashSet<Object>();
    private final List<Action.Handler> actionHandlers = new ArrayList<Action.Handler>();
    private ItemStyleGenerator itemStyleGenerator;
    private TreeDragMode dragMode = TreeDragMode.NONE;
    private DropHandler dropHandler;

    /** A container that is not hierarchical is copied into a HierarchicalContainer (all roots). */
    @Override
    public void setContainerDataSource(Container newDataSource) {
        // Vaadin wraps a non-hierarchical container in a ContainerHierarchicalWrapper that stays
        // backed by it. This stub copies the items and property values once, so later changes to
        // the original container do not reach the tree.
        if (newDataSource != null && !(newDataSource instanceof Container.Hierarchical)) {
            HierarchicalContainer h = new HierarchicalContainer();
            for (Object p : newDataSource.getContainerPropertyIds()) {
                h.addContainerProperty(p, newDataSource.getType(p), null);
            }
            for (Object id : newDataSource.getItemIds()) {
                Item item = h.addItem(id);
                for (Object p : newDataSource.getContainerPropertyIds()) {
                    item.getItemProperty(p).setValue(
                            newDataSource.getItem(id).getItemProperty(p).getValue());
                }
            }
            newDataSource = h;
        }
        super.setContainerDataSource(newDataSource == null ? new HierarchicalContainer()
                : newDataSource);
    }

    private Container.Hierarchical hierarchy() {
        return (Container.Hierarchical) getContainerDataSource();
    }

    public boolean expandItem(Object itemId) {
        if (!containsId(itemId)) {
            return false;
        }
        // Vaadin's expandItem returns true at once for an item that is already expanded, returns
        // false for an item that cannot have children, and fires an expand event to listeners.
        // This stub only checks that the item exists and fires no event.
        expanded.add(itemId);
        requestRepaint();
        return true;
    }

    public boolean collapseItem(Object itemId) {
        // Vaadin's collapseItem returns true even for an item that was not expanded, and it fires
        // a collapse event. Here the result is whether the item was in the expanded set, and no
        // event is fired.
        requestRepaint();
        return expanded.remove(itemId);
    }

    public boolean isExpanded(Object itemId) {
        return expanded.contains(itemId);
    }

    /** Expands the item and every descendant that has children. */
    public boolean expandItemsRecursively(Object startItemId) {
        boolean result = expandItem(startItemId);
        for (Object c : hierarchy().getChildren(startItemId)) {
            if (hierarchy().hasChildren(c)) {
                result &= expandItemsRecursively(c);
            }
        }
        return result;
    }

    public boolean setParent(Object itemId, Object newParentId) {
        requestRepaint();
        return hierarchy().setParent(itemId, newParentId);
    }

    public Object getParent(Object itemId) {
        return hierarchy().getParent(itemId);
    }

    public boolean setChildrenAllowed(Object itemId, boolean areChildrenAllowed) {
        requestRepaint();
        return hierarchy().setChildrenAllowed(itemId, areChildrenAllowed);
    }

    public boolean areChildrenAllowed(Object itemId) {
        return hierarchy().areChildrenAllowed(itemId);
    }

    public boolean hasChildren(Object itemId) {
        return hierarchy().hasChildren(itemId);
    }

    public void setItemStyleGenerator(ItemStyleGenerator itemStyleGenerator) {
        this.itemStyleGenerator = itemStyleGenerator;
        requestRepaint();
    }

    public void addActionHandler(Action.Handler actionHandler) {
        actionHandlers.add(actionHandler);
        requestRepaint();
    }

    public void setDragMode(TreeDragMode dragMode) {
        this.dragMode = dragMode;
        requestRepaint();
    }

    public DropHandler getDropHandler() {
        return dropHandler;
    }

    public void setDropHandler(DropHandler dropHandler) {
        this.dropHandler = dropHandler;
        requestRepaint();
    }

    public TargetDetails translateDropTargetDetails(Map<String, Object> clientVariables) {
        return new TreeTargetDetails(clientVariables);
    }

    public Transferable getTransferable(Map<String, Object> rawVariables) {
        return new TreeTransferable(this, withItemId(rawVariables, "itemId"));
    }

    /** A copy of the browser's variables with the item key under name turned into the item id. */
    private Map<String, Object> withItemId(Map<String, Object> variables, String name) {
        Map<String, Object> m = new HashMap<String, Object>(variables);
        Object id = fromKey(variables.get(name));
        m.put(name, containsId(id) ? id : null);
        return m;
    }

    @Override
    void paintItems(PaintTarget target) throws PaintException {
        if (dragMode != TreeDragMode.NONE) {
            target.addAttribute("dragMode", dragMode.name());
        }
        Set<Action> actions = new LinkedHashSet<Action>();
        for (Object id : hierarchy().rootItemIds()) {
            paintNode(target, id, actions);
        }
        if (!actions.isEmpty()) {
            target.startTag("actions");
            for (Action a : actions) {
                target.startTag("action");
                target.addAttribute("key", key(a));
                target.addAttribute("caption", a.getCaption());
                target.endTag("action");
            }
            target.endTag("actions");
        }
    }

    private void paintNode(PaintTarget target, Object id, Set<Action> actions) throws PaintException {
        String tag = areChildrenAllowed(id) ? "node" : "leaf";
        target.startTag(tag);
        target.addAttribute("caption", getItemCaption(id));
        target.addAttribute("key", key(id));
        if (getItemIcon(id) != null) {
            target.addAttribute("icon", getItemIcon(id));
        }
        if (isExpanded(id)) {
            target.addAttribute("expanded", true);
        }
        if (id.equals(getValue())) {
            target.addAttribute("selected", true);
        }
        String style = itemStyleGenerator == null ? null : itemStyleGenerator.getStyle(id);
        if (style != null) {
            target.addAttribute("style", style);
        }
        String al = "";
        for (Action.Handler h : actionHandlers) {
            for (Action a : h.getActions(id, this)) {
                actions.add(a);
                al += (al.length() == 0 ? "" : ",") + key(a);
            }
        }
        if (al.length() > 0) {
            target.addAttribute("al", al);
        }
        for (Object c : hierarchy().getChildren(id)) {
            paintNode(target, c, actions);
        }
        target.endTag(tag);
    }

    @Override
    public void changeVariables(Object source, Map<String, Object> variables) {
        super.changeVariables(source, variables);
        if (variables.get("collapse") != null) {
            for (String k : (String[]) variables.get("collapse")) {
                collapseItem(fromKey(k));
            }
        }
        if (variables.get("expand") != null) {
            for (String k : (String[]) variables.get("expand")) {
                expandItem(fromKey(k));
            }
        }
        Object action = variables.get("action");
        if (action != null) {
            String[] k = action.toString().split(",");
            Object itemId = fromKey(k[0]);
            Object a = k.length == 2 ? fromKey(k[1]) : null;
            if (a instanceof Action && containsId(itemId)) {
                for (Action.Handler h : new ArrayList<Action.Handler>(actionHandlers)) {
                    h.handleAction((Action) a, this, itemId);
                }
            }
        }
    }

    /** A drag of one tree item; its id is the "itemId" data. */
    public static class TreeTransferable extends DataBoundTransferable {

        public TreeTransferable(Component sourceComponent, Map<String, Object> rawVariables) {
            super(sourceComponent, rawVariables);
        }
    }

    /** A drop on the tree: the item below the pointer ("itemIdOver", an item id) and the part of it. */
    public class TreeTargetDetails extends TargetDetailsImpl {

        TreeTargetDetails(Map<String, Object> rawVariables) {
            super(Tree.this.withItemId(rawVariables, "itemIdOver"), Tree.this);
        }

        public Object getItemIdOver() {
            return getData("itemIdOver");
        }

        public VerticalDropLocation getDropLocation() {
            Object detail = getData("detail");
            return detail == null ? null : VerticalDropLocation.valueOf(detail.toString());
        }

        /** The item the drop goes into: the item over (MIDDLE) or its parent (TOP, BOTTOM). */
        public Object getItemIdInto() {
            return getDropLocation() == VerticalDropLocation.MIDDLE ? getItemIdOver()
                    : getParent(getItemIdOver());
        }

        /** The child of getItemIdInto() the drop goes after; null means first. */
        public Object getItemIdAfter() {
            Object over = getItemIdOver();
            VerticalDropLocation location = getDropLocation();
            if (location == VerticalDropLocation.BOTTOM) {
                return over;
            }
            Object into = location == VerticalDropLocation.MIDDLE ? over : getParent(over);
            List<Object> s = new ArrayList<Object>(into == null ? hierarchy().rootItemIds()
                    : hierarchy().getChildren(into));
            int i = location == VerticalDropLocation.MIDDLE ? s.size() : s.indexOf(over);
            return i > 0 ? s.get(i - 1) : null;
        }
    }

    /** Accepts drops over an item that may have children. */
    public static class TargetItemAllowsChildren extends ClientSideCriterion {

        private static final TargetItemAllowsChildren INSTANCE = new TargetItemAllowsChildren();

        private TargetItemAllowsChildren() {
        }

        public static TargetItemAllowsChildren get() {
            return INSTANCE;
        }

        public boolean accept(DragAndDropEvent dragEvent) {
            TargetDetails d = dragEvent.getTargetDetails();
            return d.getTarget() instanceof Tree
                    && ((Tree) d.getTarget()).areChildrenAllowed(d.getData("itemIdOver"));
        }
    }

    /** Accepts drops over rootId or an item at most depthToCheck levels below it (-1: any). */
    public static class TargetInSubtree extends ClientSideCriterion {

        private final Tree tree;
        private final Object rootId;
        private final int depthToCheck;

        public TargetInSubtree(Tree tree, Object rootId, int depthToCheck) {
            this.tree = tree;
            this.rootId = rootId;
            this.depthToCheck = depthToCheck;
        }

        public boolean accept(DragAndDropEvent dragEvent) {
            TargetDetails d = dragEvent.getTargetDetails();
            if (d.getTarget() != tree) {
                return false;
            }
            Object id = d.getData("itemIdOver");
            for (int i = 0; id != null && (depthToCheck < 0 || i <= depthToCheck); i++) {
                if (id.equals(rootId)) {
                    return true;
                }
                id = tree.getParent(id);
            }
            return false;
        }
    }
}
