// Stand-in for the Vaadin 6 server API class com.vaadin.event.ShortcutAction (the framework is the maker's and is not fetched here).
package com.vaadin.event;

/** An action run by a key press with modifier keys. */
public class ShortcutAction extends Action {

    private final int keyCode;
    private final int[] modifiers;

    /** Null modifiers means none. */
    public ShortcutAction(String caption, int keyCode, int... modifiers) {
        super(caption);
        this.keyCode = keyCode;
        this.modifiers = modifiers == null ? new int[0] : modifiers;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int[] getModifiers() {
        return modifiers;
    }

    /**
     * Only ESCAPE; Vaadin's KeyCode lists all keys.
     */
    public interface KeyCode {
        int ESCAPE = 27;
    }
}
