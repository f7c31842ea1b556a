// Stand-in for the Vaadin 6 server API class com.vaadin.event.dd.acceptcriteria.And (the framework is the maker's and is not fetched here).
package com.vaadin.event.dd.acceptcriteria;

import com.vaadin.event.dd.DragAndDropEvent;

/** Accepts when every criterion accepts. */
public class And extends ClientSideCriterion {

    private final AcceptCriterion[] criteria;

    public And(AcceptCriterion... criteria) {
        this.criteria = criteria;
    }

    public boolean accept(DragAndDropEvent dragEvent) {
        for (AcceptCriterion c : criteria) {
            if (!c.accept(dragEvent)) {
                return false;
            }
        }
        return true;
    }
}
