// Stand-in for the Vaadin 6 server API interface com.vaadin.ui.Component (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.Application;
import com.vaadin.terminal.Paintable;
import com.vaadin.terminal.Resource;
import com.vaadin.terminal.Sizeable;
import com.vaadin.terminal.VariableOwner;

import java.util.EventObject;

public interface Component extends Paintable, VariableOwner, Sizeable {

    Component getParent();

    void setParent(Component parent);

    Window getWindow();

    Application getApplication();

    /** Called when the component joins a tree attached to an application window. */
    void attach();

    /** Called before the component leaves a tree attached to an application window. */
    void detach();

    String getCaption();

    Resource getIcon();

    boolean isEnabled();

    boolean isVisible();

    class Event extends EventObject {

        public Event(Component source) {
            super(source);
        }

        public Component getComponent() {
            return (Component) getSource();
        }
    }
}
