// Stand-in for the Vaadin 6 server API class com.vaadin.event.Action (the framework is the maker's and is not fetched here).
package com.vaadin.event;

import java.io.Serializable;

/** A named command; actions compare by identity. */
public class Action implements Serializable {

    private final String caption;

    public Action(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public interface Handler extends Serializable {

        /** The actions offered for target (an item, or null) in sender. */
        Action[] getActions(Object target, Object sender);

        void handleAction(Action action, Object sender, Object target);
    }
}
