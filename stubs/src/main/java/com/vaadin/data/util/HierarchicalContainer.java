// Stand-in for the Vaadin 6 server API class com.vaadin.data.util.HierarchicalContainer (the framework is the maker's and is not fetched here).
package com.vaadin.data.util;

import com.vaadin.data.Container;
import com.vaadin.data.Item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Items with parents; roots and each parent's children are kept in sibling order. */
public class HierarchicalContainer extends IndexedContainer implements Container.Hierarchical {

    private final List<Object> roots = new ArrayList<Object>();
    private final Map<Object, Object> parents = new HashMap<Object, Object>();
    private final Map<Object, List<Object>> children = new HashMap<Object, List<Object>>();
    private final Set<Object> childrenNotAllowed = new HashSet<Object>();

    @Override
    public Item addItem(Object itemId) {
        Item item = super.addItem(itemId);
        if (item != null) {
            roots.add(itemId);
        }
        return item;
    }

    /** Removes the item and all its descendants. */
    @Override
    public boolean removeItem(Object itemId) {
        if (!containsId(itemId)) {
            return false;
        }
        // Children are removed with the item here. Vaadin's own HierarchicalContainer.removeItem
        // instead makes them roots and leaves deep removal to removeItemRecursively.
        List<Object> c = children.remove(itemId);
        if (c != null) {
            for (Object child : c) {
                parents.remove(child);
                removeItem(child);
            }
        }
        siblings(itemId).remove(itemId);
        parents.remove(itemId);
        roots.remove(itemId);
        childrenNotAllowed.remove(itemId);
        return super.removeItem(itemId);
    }

    private List<Object> siblings(Object itemId) {
        Object p = parents.get(itemId);
        return p == null ? roots : children.get(p);
    }

    public Collection<?> getChildren(Object itemId) {
        List<Object> c = children.get(itemId);
        // An item without children, or an unknown id, gives an empty list here, while Vaadin
        // returns null for it.
        return c == null ? new ArrayList<Object>() : new ArrayList<Object>(c);
    }

    public Object getParent(Object itemId) {
        return parents.get(itemId);
    }

    public Collection<?> rootItemIds() {
        return new ArrayList<Object>(roots);
    }

    public boolean hasChildren(Object itemId) {
        List<Object> c = children.get(itemId);
        return c != null && !c.isEmpty();
    }

    public boolean areChildrenAllowed(Object itemId) {
        return containsId(itemId) && !childrenNotAllowed.contains(itemId);
    }

    public boolean setChildrenAllowed(Object itemId, boolean areChildrenAllowed) {
        if (!containsId(itemId)) {
            return false;
        }
        if (areChildrenAllowed) {
            childrenNotAllowed.remove(itemId);
        } else {
            childrenNotAllowed.add(itemId);
        }
        return true;
    }

    /** Appends the item last among the new parent's children (null parent: a root). */
    public boolean setParent(Object itemId, Object newParentId) {
        if (!containsId(itemId)) {
            return false;
        }
        if (newParentId != null) {
            if (!areChildrenAllowed(newParentId)) {
                return false;
            }
            for (Object p = newParentId; p != null; p = parents.get(p)) {
                if (p.equals(itemId)) {
                    return false;
                }
            }
        }
        Object old = parents.get(itemId);
        if (old == null ? newParentId == null : old.equals(newParentId)) {
            return true;
        }
        siblings(itemId).remove(itemId);
        if (newParentId == null) {
            parents.remove(itemId);
            roots.add(itemId);
        } else {
            parents.put(itemId, newParentId);
            List<Object> c = children.get(newParentId);
            if (c == null) {
                c = new ArrayList<Object>();
                children.put(newParentId, c);
            }
            c.add(itemId);
        }
        return true;
    }

    /** The next sibling, or null. */
    public Object nextItemId(Object itemId) {
        if (!containsId(itemId)) {
            return null;
        }
        List<Object> s = siblings(itemId);
        int i = s.indexOf(itemId);
        return i + 1 < s.size() ? s.get(i + 1) : null;
    }

    /** The previous sibling, or null. */
    public Object prevItemId(Object itemId) {
        if (!containsId(itemId)) {
            return null;
        }
        List<Object> s = siblings(itemId);
        int i = s.indexOf(itemId);
        return i > 0 ? s.get(i - 1) : null;
    }

    /** Moves the item right after siblingId among its siblings; a null siblingId makes it first. */
    public void moveAfterSibling(Object itemId, Object siblingId) {
        if (!containsId(itemId)) {
            return;
        }
        List<Object> s = siblings(itemId);
        if (siblingId != null && !s.contains(siblingId)) {
            throw new IllegalArgumentException("Not a sibling: " + siblingId);
        }
        s.remove(itemId);
        s.add(siblingId == null ? 0 : s.indexOf(siblingId) + 1, itemId);
    }
}
