package com.vaadin.visualdesigner.server.client.ui;

/**
 * A layout that can outline its cells and child containers, e.g. while a drag is over it.
 */
public interface HasChildrenOutlineSupport {

    void showChildOutlines();

    void showChildOutlinesRecursive();

    /**
     * VLayoutEditor calls this when a layout loses the selection mark.
     */
    void hideChildOutlines();

    void hideChildOutlinesRecursive();
}
