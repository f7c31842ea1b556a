// Stand-in for the Vaadin 6 server API class com.vaadin.ui.CssLayout (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Children in order. */
public class CssLayout extends AbstractLayout {

    private final List<Component> components = new ArrayList<Component>();

    @Override
    public void addComponent(Component c) {
        prepareAdd(c);
        components.add(c);
        super.addComponent(c);
    }

    @Override
    public void removeComponent(Component c) {
        if (components.remove(c)) {
            super.removeComponent(c);
        }
    }

    /** Puts newComponent in oldComponent's place; swaps two children. */
    public void replaceComponent(Component oldComponent, Component newComponent) {
        int oldIndex = components.indexOf(oldComponent);
        int newIndex = components.indexOf(newComponent);
        if (oldIndex < 0) {
            addComponent(newComponent);
        } else if (newIndex >= 0) {
            components.set(oldIndex, newComponent);
            components.set(newIndex, oldComponent);
            requestRepaint();
        } else {
            removeComponent(oldComponent);
            prepareAdd(newComponent);
            components.add(Math.min(oldIndex, components.size()), newComponent);
            super.addComponent(newComponent);
        }
    }

    /**
     * Iterates over a read-only snapshot, so later changes to the layout don't show in it;
     * Vaadin's CssLayout returns its live list's iterator.
     */
    public Iterator<Component> getComponentIterator() {
        return Collections.unmodifiableList(new ArrayList<Component>(components)).iterator();
    }
}
