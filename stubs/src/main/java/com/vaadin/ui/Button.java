// Stand-in for the Vaadin 6 server API class com.vaadin.ui.Button (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A push button; a field only because Vaadin 6 made it one. */
public class Button extends AbstractField {

    private final List<ClickListener> clickListeners = new ArrayList<ClickListener>();

    /**
     * The value stays null here. Vaadin's Button starts with Boolean.FALSE.
     */
    public Button() {
    }

    public Button(String caption) {
        setCaption(caption);
    }

    public Class<?> getType() {
        return Boolean.class;
    }

    public interface ClickListener extends Serializable {
        void buttonClick(ClickEvent event);
    }

    public class ClickEvent extends Component.Event {
        public ClickEvent(Component source) {
            super(source);
        }
    }

    public void addListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    /** "state" true: the user clicked. */
    @Override
    public void changeVariables(Object source, Map<String, Object> variables) {
        super.changeVariables(source, variables);
        if (Boolean.TRUE.equals(variables.get("state")) && isEnabled() && !isReadOnly()) {
            ClickEvent e = new ClickEvent(this);
            for (ClickListener l : new ArrayList<ClickListener>(clickListeners)) {
                l.buttonClick(e);
            }
        }
    }
}
