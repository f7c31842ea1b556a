// Stand-in for the Vaadin 6 server API class com.vaadin.event.dd.TargetDetailsImpl (the framework is the maker's and is not fetched here).
package com.vaadin.event.dd;

import java.util.HashMap;
import java.util.Map;

public class TargetDetailsImpl implements TargetDetails {

    private final Map<String, Object> data = new HashMap<String, Object>();
    private final DropTarget dropTarget;

    public TargetDetailsImpl(Map<String, Object> rawDropData, DropTarget dropTarget) {
        if (rawDropData != null) {
            data.putAll(rawDropData);
        }
        this.dropTarget = dropTarget;
    }

    public Object getData(String key) {
        return data.get(key);
    }

    public DropTarget getTarget() {
        return dropTarget;
    }
}
