// Stand-in for the Vaadin 6 server API class com.vaadin.ui.AbstractSelect (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.data.Container;
import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.data.util.IndexedContainer;
import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.TargetDetails;
import com.vaadin.event.dd.acceptcriteria.ClientSideCriterion;
import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;
import com.vaadin.terminal.Resource;
import com.vaadin.terminal.gwt.client.ui.dd.VerticalDropLocation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Selects one item of a container; the value is the selected item id. The browser names items
 * (and actions) by the keys painted for them.
 */
public abstract class AbstractSelect extends AbstractField {

    private Container items;
    private Object itemCaptionPropertyId;
    private Object itemIconPropertyId;
    private boolean nullSelectionAllowed = true;
    private boolean newItemsAllowed;
    private final Map<Object, String> keys = new HashMap<Object, String>();
    private final Map<String, Object> keyed = new HashMap<String, Object>();

    public AbstractSelect() {
        setContainerDataSource(new IndexedContainer());
    }

    public AbstractSelect(String caption) {
        this();
        setCaption(caption);
    }

    public Class<?> getType() {
        // Fixed at Object.class in this stub. Vaadin returns Set.class for a select in multiselect
        // mode.
        return Object.class;
    }

    /** The key the browser uses for an item id or action, made on first use. */
    String key(Object o) {
        String k = keys.get(o);
        if (k == null) {
            k = String.valueOf(keys.size() + 1);
            keys.put(o, k);
            keyed.put(k, o);
        }
        return k;
    }

    Object fromKey(Object key) {
        return key == null ? null : keyed.get(key.toString());
    }

    public Container getContainerDataSource() {
        return items;
    }

    public void setContainerDataSource(Container newDataSource) {
        items = newDataSource == null ? new IndexedContainer() : newDataSource;
        Object v = getValue();
        if (v != null && !items.containsId(v)) {
            setValue(null);
        }
        requestRepaint();
    }

    public Item addItem(Object itemId) {
        Item item = items.addItem(itemId);
        requestRepaint();
        return item;
    }

    /** A selected item that leaves the container is unselected. */
    public boolean removeItem(Object itemId) {
        boolean removed = items.removeItem(itemId);
        if (getValue() != null && !items.containsId(getValue())) {
            setValue(null);
        }
        requestRepaint();
        return removed;
    }

    public Item getItem(Object itemId) {
        return items.getItem(itemId);
    }

    public boolean containsId(Object itemId) {
        return items.containsId(itemId);
    }

    public boolean addContainerProperty(Object propertyId, Class<?> type, Object defaultValue) {
        return items.addContainerProperty(propertyId, type, defaultValue);
    }

    public void setItemCaptionPropertyId(Object propertyId) {
        itemCaptionPropertyId = propertyId;
        requestRepaint();
    }

    public void setItemIconPropertyId(Object propertyId) {
        itemIconPropertyId = propertyId;
        requestRepaint();
    }

    /** The caption property's value, or the item id's text without one. */
    String getItemCaption(Object itemId) {
        Property p = itemCaptionPropertyId == null || getItem(itemId) == null ? null
                : getItem(itemId).getItemProperty(itemCaptionPropertyId);
        // The caption property is used whenever its id is set. Vaadin uses it only when the item
        // caption mode is the property mode; its default mode shows explicit captions or the item
        // id.
        Object c = p == null ? itemId : p.getValue();
        return c == null ? "" : c.toString();
    }

    Resource getItemIcon(Object itemId) {
        Property p = itemIconPropertyId == null || getItem(itemId) == null ? null
                : getItem(itemId).getItemProperty(itemIconPropertyId);
        return p != null && p.getValue() instanceof Resource ? (Resource) p.getValue() : null;
    }

    public void setNullSelectionAllowed(boolean nullSelectionAllowed) {
        this.nullSelectionAllowed = nullSelectionAllowed;
        requestRepaint();
    }

    public void setNewItemsAllowed(boolean allowNewOptions) {
        newItemsAllowed = allowNewOptions;
        requestRepaint();
    }

    public void select(Object itemId) {
        setValue(itemId);
    }

    /** Ids not in the container are not selected. */
    @Override
    protected void setValue(Object newValue, boolean repaintIsNotNeeded) {
        if (newValue == null || items.containsId(newValue)) {
            super.setValue(newValue, repaintIsNotNeeded);
        }
    }

    @Override
    public void paintContent(PaintTarget target) throws PaintException {
        super.paintContent(target);
        if (newItemsAllowed) {
            target.addAttribute("allownewitem", true);
        }
        if (!nullSelectionAllowed) {
            target.addAttribute("nullselect", false);
        }
        paintItems(target);
    }

    void paintItems(PaintTarget target) throws PaintException {
        target.startTag("options");
        for (Object id : items.getItemIds()) {
            target.startTag("so");
            target.addAttribute("caption", getItemCaption(id));
            target.addAttribute("key", key(id));
            // Item icons are not painted here, although getItemIcon exists. Vaadin adds an icon
            // attribute to each option that has one.
            if (id.equals(getValue())) {
                target.addAttribute("selected", true);
            }
            target.endTag("so");
        }
        target.endTag("options");
    }

    /** "newitem": a typed option, added and selected; "selected": the selected keys (String[]). */
    @Override
    public void changeVariables(Object source, Map<String, Object> variables) {
        super.changeVariables(source, variables);
        Object newItem = variables.get("newitem");
        if (newItemsAllowed && newItem != null && newItem.toString().length() > 0
                && !containsId(newItem.toString())) {
            Item item = addItem(newItem.toString());
            if (item != null && itemCaptionPropertyId != null) {
                item.getItemProperty(itemCaptionPropertyId).setValue(newItem.toString());
            }
            setValue(newItem.toString(), true);
        }
        if (variables.containsKey("selected")) {
            String[] selected = (String[]) variables.get("selected");
            if (selected == null || selected.length == 0) {
                if (nullSelectionAllowed) {
                    setValue(null, true);
                }
            } else if (fromKey(selected[0]) != null) {
                setValue(fromKey(selected[0]), true);
            }
        }
    }

    /** Accepts drops over one of the given items of the select. */
    public static class TargetItemIs extends ClientSideCriterion {

        private final AbstractSelect select;
        private final Object[] itemIds;

        public TargetItemIs(AbstractSelect select, Object... itemId) {
            this.select = select;
            itemIds = itemId;
        }

        public boolean accept(DragAndDropEvent dragEvent) {
            TargetDetails d = dragEvent.getTargetDetails();
            return d.getTarget() == select && Arrays.asList(itemIds).contains(d.getData("itemIdOver"));
        }
    }

    /** Accepts drops in one vertical part (top, middle, bottom) of the item below the pointer. */
    public static class VerticalLocationIs extends ClientSideCriterion {

        public static final VerticalLocationIs TOP = new VerticalLocationIs(VerticalDropLocation.TOP);
        public static final VerticalLocationIs BOTTOM = new VerticalLocationIs(VerticalDropLocation.BOTTOM);
        public static final VerticalLocationIs MIDDLE = new VerticalLocationIs(VerticalDropLocation.MIDDLE);

        private final VerticalDropLocation location;

        private VerticalLocationIs(VerticalDropLocation location) {
            this.location = location;
        }

        public boolean accept(DragAndDropEvent dragEvent) {
            Object detail = dragEvent.getTargetDetails().getData("detail");
            return detail != null && location.name().equals(detail.toString());
        }
    }
}
