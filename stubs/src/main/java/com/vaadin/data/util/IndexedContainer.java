// Stand-in for the Vaadin 6 server API class com.vaadin.data.util.IndexedContainer (the framework is the maker's and is not fetched here).
package com.vaadin.data.util;

import com.vaadin.data.Container;
import com.vaadin.data.Item;
import com.vaadin.data.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Items in insertion order; each item holds one value per container property. */
public class IndexedContainer implements Container {

    private final List<Object> itemIds = new ArrayList<Object>();
    private final Map<Object, Class<?>> types = new LinkedHashMap<Object, Class<?>>();
    private final Map<Object, Object> defaults = new HashMap<Object, Object>();
    private final Map<Object, Map<Object, Object>> values = new HashMap<Object, Map<Object, Object>>();

    public boolean addContainerProperty(Object propertyId, Class<?> type, Object defaultValue) {
        if (propertyId == null || type == null || types.containsKey(propertyId)) {
            return false;
        }
        types.put(propertyId, type);
        defaults.put(propertyId, defaultValue);
        for (Map<Object, Object> v : values.values()) {
            v.put(propertyId, defaultValue);
        }
        return true;
    }

    public Collection<?> getContainerPropertyIds() {
        return Collections.unmodifiableSet(types.keySet());
    }

    public Class<?> getType(Object propertyId) {
        return types.get(propertyId);
    }

    /**
     * Adding or removing an item notifies no item set change listeners in this stub, unlike
     * Vaadin's IndexedContainer, which fires an item set change event for each.
     */
    public Item addItem(Object itemId) {
        if (itemId == null || values.containsKey(itemId)) {
            return null;
        }
        itemIds.add(itemId);
        values.put(itemId, new HashMap<Object, Object>(defaults));
        return getItem(itemId);
    }

    public Item getItem(final Object itemId) {
        if (!containsId(itemId)) {
            return null;
        }
        return new Item() {
            public Property getItemProperty(Object id) {
                return types.containsKey(id) ? new ItemProperty(itemId, id) : null;
            }
        };
    }

    public Collection<?> getItemIds() {
        return Collections.unmodifiableList(itemIds);
    }

    public boolean containsId(Object itemId) {
        return itemId != null && values.containsKey(itemId);
    }

    public boolean removeItem(Object itemId) {
        if (!containsId(itemId)) {
            return false;
        }
        values.remove(itemId);
        itemIds.remove(itemId);
        return true;
    }

    private class ItemProperty implements Property {

        private final Object itemId;
        private final Object propertyId;

        ItemProperty(Object itemId, Object propertyId) {
            this.itemId = itemId;
            this.propertyId = propertyId;
        }

        public Object getValue() {
            Map<Object, Object> v = values.get(itemId);
            return v == null ? null : v.get(propertyId);
        }

        /**
         * Setting a value fires no value change event in this stub, unlike Vaadin's container
         * property, which notifies its listeners; a value of another type is rejected at once,
         * where Vaadin first tries to build it through the type's String constructor.
         */
        public void setValue(Object newValue) {
            if (newValue != null && !getType().isInstance(newValue)) {
                throw new ConversionException("Not a " + getType().getName() + ": " + newValue);
            }
            Map<Object, Object> v = values.get(itemId);
            if (v != null) {
                v.put(propertyId, newValue);
            }
        }

        public Class<?> getType() {
            return types.get(propertyId);
        }
    }
}
