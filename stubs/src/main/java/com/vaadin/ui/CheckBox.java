// Stand-in for the Vaadin 6 server API class com.vaadin.ui.CheckBox (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;

import java.util.HashMap;
import java.util.Map;

/** A button that keeps a Boolean value, false at first; the browser sends "state" on each toggle. */
public class CheckBox extends Button {

    public CheckBox() {
        setValue(Boolean.FALSE);
    }

    public CheckBox(String caption) {
        this();
        setCaption(caption);
    }

    @Override
    public void paintContent(PaintTarget target) throws PaintException {
        super.paintContent(target);
        target.addVariable(this, "state", Boolean.TRUE.equals(getValue()));
    }

    @Override
    public void changeVariables(Object source, Map<String, Object> variables) {
        Map<String, Object> others = new HashMap<String, Object>(variables);
        Object state = others.remove("state");
        super.changeVariables(source, others);
        if (state instanceof Boolean && isEnabled() && !isReadOnly()) {
            setValue(state, true);
        }
    }
}
