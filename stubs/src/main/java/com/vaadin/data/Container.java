// Stand-in for the Vaadin 6 server API interface com.vaadin.data.Container (the framework is the maker's and is not fetched here).
package com.vaadin.data;

import java.io.Serializable;
import java.util.Collection;

public interface Container extends Serializable {

    Item getItem(Object itemId);

    Collection<?> getItemIds();

    Collection<?> getContainerPropertyIds();

    Class<?> getType(Object propertyId);

    boolean containsId(Object itemId);

    /** Returns null when the id is null or already present. */
    Item addItem(Object itemId);

    boolean removeItem(Object itemId);

    boolean addContainerProperty(Object propertyId, Class<?> type, Object defaultValue);

    interface Hierarchical extends Container {

        Collection<?> getChildren(Object itemId);

        Object getParent(Object itemId);

        Collection<?> rootItemIds();

        boolean setParent(Object itemId, Object newParentId);

        boolean areChildrenAllowed(Object itemId);

        boolean setChildrenAllowed(Object itemId, boolean areChildrenAllowed);

        boolean hasChildren(Object itemId);
    }
}
