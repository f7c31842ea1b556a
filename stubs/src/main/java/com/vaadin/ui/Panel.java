// Stand-in for the Vaadin 6 server API class com.vaadin.ui.Panel (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import java.util.Collections;
import java.util.Iterator;

/** Holds one content container; components added to the panel go into the content. */
public class Panel extends AbstractComponentContainer {

    private ComponentContainer content;

    public Panel() {
        setContent(null);
    }

    public ComponentContainer getContent() {
        return content;
    }

    /** null sets a new VerticalLayout with margins. */
    public void setContent(ComponentContainer newContent) {
        if (newContent == null) {
            VerticalLayout l = new VerticalLayout();
            l.setMargin(true);
            newContent = l;
        }
        if (newContent == content) {
            return;
        }
        if (content != null) {
            super.removeComponent(content);
        }
        content = newContent;
        super.addComponent(newContent);
    }

    @Override
    public void addComponent(Component c) {
        content.addComponent(c);
    }

    @Override
    public void removeComponent(Component c) {
        if (c == content) {
            setContent(null);
        } else {
            content.removeComponent(c);
        }
    }

    public void replaceComponent(Component oldComponent, Component newComponent) {
        if (oldComponent == content) {
            setContent((ComponentContainer) newComponent);
        } else {
            content.replaceComponent(oldComponent, newComponent);
        }
    }

    public Iterator<Component> getComponentIterator() {
        return Collections.<Component> singletonList(content).iterator();
    }
}
