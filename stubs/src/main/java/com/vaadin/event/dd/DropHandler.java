// Stand-in for the Vaadin 6 server API interface com.vaadin.event.dd.DropHandler (the framework is the maker's and is not fetched here).
package com.vaadin.event.dd;

import com.vaadin.event.dd.acceptcriteria.AcceptCriterion;

import java.io.Serializable;

public interface DropHandler extends Serializable {

    void drop(DragAndDropEvent event);

    /** Checked with accept(event) before drop(event) is called. */
    AcceptCriterion getAcceptCriterion();
}
