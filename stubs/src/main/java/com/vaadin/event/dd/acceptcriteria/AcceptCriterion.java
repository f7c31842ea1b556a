// Stand-in for the Vaadin 6 server API interface com.vaadin.event.dd.acceptcriteria.AcceptCriterion (the framework is the maker's and is not fetched here).
package com.vaadin.event.dd.acceptcriteria;

import com.vaadin.event.dd.DragAndDropEvent;

import java.io.Serializable;

public interface AcceptCriterion extends Serializable {

    /** The server-side check of a drop, made before the drop handler runs. */
    boolean accept(DragAndDropEvent dragEvent);
}
