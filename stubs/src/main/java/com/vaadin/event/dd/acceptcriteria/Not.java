// Stand-in for the Vaadin 6 server API class com.vaadin.event.dd.acceptcriteria.Not (the framework is the maker's and is not fetched here).
package com.vaadin.event.dd.acceptcriteria;

import com.vaadin.event.dd.DragAndDropEvent;

public class Not extends ClientSideCriterion {

    private final AcceptCriterion criterion;

    public Not(AcceptCriterion criterion) {
        this.criterion = criterion;
    }

    public boolean accept(DragAndDropEvent dragEvent) {
        return !criterion.accept(dragEvent);
    }
}
