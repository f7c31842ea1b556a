// Stand-in for the Vaadin 6 server API class com.vaadin.event.DataBoundTransferable (the framework is the maker's and is not fetched here).
package com.vaadin.event;

import com.vaadin.ui.Component;

import java.util.Map;

/** Transferable of a data-bound source (a tree, a select): the dragged item id is its "itemId" data. */
public abstract class DataBoundTransferable extends TransferableImpl {

    public DataBoundTransferable(Component sourceComponent, Map<String, Object> rawVariables) {
        super(sourceComponent, rawVariables);
    }

    public Object getItemId() {
        return getData("itemId");
    }
}
