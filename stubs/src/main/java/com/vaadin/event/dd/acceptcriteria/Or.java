// Stand-in for the Vaadin 6 server API class com.vaadin.event.dd.acceptcriteria.Or (the framework is the maker's and is not fetched here).
package com.vaadin.event.dd.acceptcriteria;

import com.vaadin.event.dd.DragAndDropEvent;

/** Accepts when any criterion accepts. */
public class Or extends ClientSideCriterion {

    private final AcceptCriterion[] criteria;

    public Or(AcceptCriterion... criteria) {
        this.criteria = criteria;
    }

    public boolean accept(DragAndDropEvent dragEvent) {
        for (AcceptCriterion c : criteria) {
            if (c.accept(dragEvent)) {
                return true;
            }
        }
        return false;
    }
}
