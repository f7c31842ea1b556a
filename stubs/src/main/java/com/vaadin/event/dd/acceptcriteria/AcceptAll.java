// Stand-in for the Vaadin 6 server API class com.vaadin.event.dd.acceptcriteria.AcceptAll (the framework is the maker's and is not fetched here).
package com.vaadin.event.dd.acceptcriteria;

import com.vaadin.event.dd.DragAndDropEvent;

public final class AcceptAll extends ClientSideCriterion {

    private static final AcceptAll INSTANCE = new AcceptAll();

    private AcceptAll() {
    }

    public static AcceptAll get() {
        return INSTANCE;
    }

    public boolean accept(DragAndDropEvent dragEvent) {
        return true;
    }
}
