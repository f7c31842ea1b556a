// Stand-in for the Vaadin 6 server API class com.vaadin.ui.CustomComponent (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A component made of one composition root; as a container it holds just that root. */
public class CustomComponent extends AbstractComponentContainer {

    private Component root;

    public Component getCompositionRoot() {
        return root;
    }

    public void setCompositionRoot(Component compositionRoot) {
        if (compositionRoot == root) {
            return;
        }
        if (compositionRoot != null) {
            prepareAdd(compositionRoot);
        }
        if (root != null) {
            Component old = root;
            root = null;
            old.setParent(null);
            fireComponentDetachEvent(old);
        }
        root = compositionRoot;
        if (root != null) {
            super.addComponent(root);
        }
    }

    @Override
    public void addComponent(Component c) {
        throw new UnsupportedOperationException("A custom component holds only its composition root");
    }

    @Override
    public void removeComponent(Component c) {
        if (c == root && c != null) {
            setCompositionRoot(null);
        }
    }

    /** The root can be replaced; anything else is not a child. */
    public void replaceComponent(Component oldComponent, Component newComponent) {
        if (oldComponent == root) {
            setCompositionRoot(newComponent);
        }
    }

    public Iterator<Component> getComponentIterator() {
        List<Component> l = new ArrayList<Component>();
        if (root != null) {
            l.add(root);
        }
        return l.iterator();
    }
}
