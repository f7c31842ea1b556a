/*
 * Handles the Escape key by resetting the targeted field: a component palette search field is
 * emptied, and a text field whose grandparent is a SizeTextField is set to "auto"; any other
 * target is left unchanged.
 */
package com.vaadin.visualdesigner.server.shortcuts;

import com.vaadin.event.ShortcutAction;
import com.vaadin.event.ShortcutListener;
import com.vaadin.ui.Component;
import com.vaadin.ui.TextField;
import com.vaadin.visualdesigner.server.ComponentPalette;
import com.vaadin.visualdesigner.server.components.SizeTextField;

public class EscShortcut extends ShortcutListener {
    public EscShortcut () {
        // "Empty" is the shortcut's caption, and the null modifier array means Escape alone
        // triggers it.
        super("Empty", ShortcutAction.KeyCode.ESCAPE, null);
    }

    @Override
    public void handleAction(Object sender, Object target) {
        Component component = (Component) target;

        if (component instanceof ComponentPalette.SearchField) {
            ComponentPalette.SearchField field = (ComponentPalette.SearchField) target;
            field.setValue("");
        } else if (component.getParent() != null
                && component.getParent().getParent() instanceof SizeTextField) {
            // text field nested inside a SizeTextField: reset the size to "auto"
            TextField field = (TextField) target;
            field.setValue("auto");
        }
    }
}
