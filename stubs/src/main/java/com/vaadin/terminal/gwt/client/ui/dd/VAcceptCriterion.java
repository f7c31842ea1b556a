// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.ui.dd.VAcceptCriterion (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client.ui.dd;

import com.vaadin.terminal.gwt.client.UIDL;

/** Browser side of a server accept criterion, checked during a drag. */
public abstract class VAcceptCriterion {
    protected abstract boolean accept(VDragEvent drag, UIDL configuration);
}
