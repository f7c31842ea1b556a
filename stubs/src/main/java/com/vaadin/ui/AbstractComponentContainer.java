// Stand-in for the Vaadin 6 server API class com.vaadin.ui.AbstractComponentContainer (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractComponentContainer extends AbstractComponent implements
        ComponentContainer {

    private final List<ComponentAttachListener> attachListeners = new ArrayList<ComponentAttachListener>();
    private final List<ComponentDetachListener> detachListeners = new ArrayList<ComponentDetachListener>();

    /** Refuses cycles and takes c out of its old container; subclasses call it before storing c. */
    void prepareAdd(Component c) {
        for (Component p = this; p != null; p = p.getParent()) {
            if (p == c) {
                throw new IllegalArgumentException("Component cannot be added inside its own content");
            }
        }
        if (c.getParent() instanceof ComponentContainer) {
            ((ComponentContainer) c.getParent()).removeComponent(c);
        }
    }

    public void addComponent(Component c) {
        if (c.getParent() != this) {
            prepareAdd(c);
        }
        c.setParent(this);
        fireComponentAttachEvent(c);
    }

    public void removeComponent(Component c) {
        if (c.getParent() == this) {
            c.setParent(null);
            fireComponentDetachEvent(c);
        }
    }

    public void removeAllComponents() {
        for (Component c : children()) {
            removeComponent(c);
        }
    }

    List<Component> children() {
        List<Component> l = new ArrayList<Component>();
        for (Iterator<Component> i = getComponentIterator(); i.hasNext();) {
            l.add(i.next());
        }
        return l;
    }

    public int getComponentCount() {
        return children().size();
    }

    @Override
    public void attach() {
        super.attach();
        for (Component c : children()) {
            c.attach();
        }
    }

    @Override
    public void detach() {
        for (Component c : children()) {
            c.detach();
        }
        super.detach();
    }

    public void addListener(ComponentAttachListener listener) {
        if (!attachListeners.contains(listener)) {
            attachListeners.add(listener);
        }
    }

    public void removeListener(ComponentAttachListener listener) {
        attachListeners.remove(listener);
    }

    public void addListener(ComponentDetachListener listener) {
        if (!detachListeners.contains(listener)) {
            detachListeners.add(listener);
        }
    }

    public void removeListener(ComponentDetachListener listener) {
        detachListeners.remove(listener);
    }

    protected void fireComponentAttachEvent(Component c) {
        ComponentAttachEvent e = new ComponentAttachEvent(this, c);
        for (ComponentAttachListener l : new ArrayList<ComponentAttachListener>(attachListeners)) {
            l.componentAttachedToContainer(e);
        }
        requestRepaint();
    }

    protected void fireComponentDetachEvent(Component c) {
        ComponentDetachEvent e = new ComponentDetachEvent(this, c);
        for (ComponentDetachListener l : new ArrayList<ComponentDetachListener>(detachListeners)) {
            l.componentDetachedFromContainer(e);
        }
        requestRepaint();
    }
}
