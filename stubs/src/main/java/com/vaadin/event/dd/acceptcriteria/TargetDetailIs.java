// Stand-in for the Vaadin 6 server API class com.vaadin.event.dd.acceptcriteria.TargetDetailIs (the framework is the maker's and is not fetched here).
package com.vaadin.event.dd.acceptcriteria;

import com.vaadin.event.dd.DragAndDropEvent;

/** Accepts when the target detail of the given name equals the value (e.g. "hdetail" = "CENTER", "isMove" = true). */
public class TargetDetailIs extends ClientSideCriterion {

    private final String propertyName;
    private final Object value;

    public TargetDetailIs(String propertyName, Object value) {
        this.propertyName = propertyName;
        this.value = value;
    }

    public boolean accept(DragAndDropEvent dragEvent) {
        return value.equals(dragEvent.getTargetDetails().getData(propertyName));
    }
}
