// Stand-in for the Vaadin 6 server API class com.vaadin.event.dd.DragAndDropEvent (the framework is the maker's and is not fetched here).
package com.vaadin.event.dd;

import com.vaadin.event.Transferable;

import java.io.Serializable;

public class DragAndDropEvent implements Serializable {

    private final Transferable transferable;
    private final TargetDetails dropTargetDetails;

    public DragAndDropEvent(Transferable transferable, TargetDetails dropTargetDetails) {
        this.transferable = transferable;
        this.dropTargetDetails = dropTargetDetails;
    }

    public Transferable getTransferable() {
        return transferable;
    }

    public TargetDetails getTargetDetails() {
        return dropTargetDetails;
    }
}
