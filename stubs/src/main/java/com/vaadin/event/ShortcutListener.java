// Stand-in for the Vaadin 6 server API class com.vaadin.event.ShortcutListener (the framework is the maker's and is not fetched here).
package com.vaadin.event;

/** A shortcut that runs its own handleAction when its key is pressed in the component it is added to. */
public abstract class ShortcutListener extends ShortcutAction {

    public ShortcutListener(String caption, int keyCode, int... modifiers) {
        super(caption, keyCode, modifiers);
    }

    public abstract void handleAction(Object sender, Object target);
}
