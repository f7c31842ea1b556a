// Stand-in for the Vaadin 6 server API class com.vaadin.ui.AbstractField (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.data.Property;
import com.vaadin.data.Validator;
import com.vaadin.event.ShortcutListener;
import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A field's value, optionally kept in a property data source (read through: the source's value is
 * shown; write through: each new value is committed to it). Listeners hear only real changes.
 */
public abstract class AbstractField extends AbstractComponent implements Field {

    private Object value;
    private Property dataSource;
    private boolean modified;
    private boolean committing;
    private boolean required;
    private boolean validationVisible;
    private boolean readThrough = true;
    private boolean writeThrough = true;
    private boolean invalidAllowed = true;
    private boolean invalidCommitted;
    private int tabIndex;
    private final List<Validator> validators = new ArrayList<Validator>();
    private final List<Property.ValueChangeListener> listeners = new ArrayList<Property.ValueChangeListener>();
    private final List<ShortcutListener> shortcuts = new ArrayList<ShortcutListener>();

    private final Property.ValueChangeListener sourceListener = new Property.ValueChangeListener() {
        public void valueChange(Property.ValueChangeEvent event) {
            if (!committing && readThrough) {
                modified = false;
                setInternalValue(dataSource.getValue());
                fireValueChange();
            }
        }
    };

    public Object getValue() {
        if (dataSource == null || !readThrough || modified) {
            return value;
        }
        // Always the source's getValue() in this stub. Vaadin 6 reads the source's toString()
        // instead when getType() is String.class.
        return dataSource.getValue();
    }

    public void setValue(Object newValue) throws Property.ReadOnlyException,
            Property.ConversionException {
        setValue(newValue, false);
    }

    /** repaintIsNotNeeded: the browser already shows the value (it sent it). */
    protected void setValue(Object newValue, boolean repaintIsNotNeeded)
            throws Property.ReadOnlyException, Property.ConversionException {
        Object old = getValue();
        if (newValue == null ? old == null : newValue.equals(old)) {
            return;
        }
        if (isReadOnly()) {
            throw new Property.ReadOnlyException();
        }
        if (!invalidAllowed) {
            for (Validator v : validators) {
                v.validate(newValue);
            }
        }
        setInternalValue(newValue);
        modified = dataSource != null;
        if (writeThrough && dataSource != null && (invalidCommitted || isValid())) {
            committing = true;
            try {
                // An exception thrown by the source propagates unchanged here. Vaadin wraps it in
                // a Buffered.SourceException, keeps it as the field's error, repaints and rethrows
                // the wrapper.
                dataSource.setValue(newValue);
                modified = false;
            } finally {
                committing = false;
            }
        }
        if (!repaintIsNotNeeded) {
            requestRepaint();
        }
        fireValueChange();
    }

    protected void setInternalValue(Object newValue) {
        value = newValue;
    }

    private void fireValueChange() {
        Field.ValueChangeEvent event = new Field.ValueChangeEvent(this);
        for (Property.ValueChangeListener l : new ArrayList<Property.ValueChangeListener>(listeners)) {
            l.valueChange(event);
        }
    }

    public void addListener(Property.ValueChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Property.ValueChangeListener listener) {
        listeners.remove(listener);
    }

    /** The source's value is read now and shown from then on. */
    public void setPropertyDataSource(Property newDataSource) {
        Object old = getValue();
        if (dataSource instanceof Property.ValueChangeNotifier) {
            ((Property.ValueChangeNotifier) dataSource).removeListener(sourceListener);
        }
        dataSource = newDataSource;
        modified = false;
        if (dataSource != null) {
            setInternalValue(dataSource.getValue());
            if (dataSource instanceof Property.ValueChangeNotifier) {
                ((Property.ValueChangeNotifier) dataSource).addListener(sourceListener);
            }
        }
        Object v = getValue();
        if (v == null ? old != null : !v.equals(old)) {
            fireValueChange();
        }
        requestRepaint();
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
        requestRepaint();
    }

    /** An empty value is valid unless required; otherwise every validator must accept it. */
    public boolean isValid() {
        Object v = getValue();
        if (v == null || v.toString().length() == 0) {
            return !required;
        }
        for (Validator validator : validators) {
            if (!validator.isValid(v)) {
                return false;
            }
        }
        return true;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
        requestRepaint();
    }

    public boolean isValidationVisible() {
        return validationVisible;
    }

    public void setValidationVisible(boolean validationVisible) {
        this.validationVisible = validationVisible;
        requestRepaint();
    }

    public boolean isReadThrough() {
        return readThrough;
    }

    public void setReadThrough(boolean readThrough) {
        // Only the flag changes here. When read-through is turned on for an unmodified field that
        // has a source, Vaadin also reloads the value from the source and fires a value change.
        this.readThrough = readThrough;
    }

    public boolean isWriteThrough() {
        return writeThrough;
    }

    public void setWriteThrough(boolean writeThrough) {
        // Only the flag changes here. When write-through is turned on, Vaadin also commits any
        // buffered value to the source.
        this.writeThrough = writeThrough;
    }

    public boolean isInvalidAllowed() {
        return invalidAllowed;
    }

    public void setInvalidAllowed(boolean invalidAllowed) {
        this.invalidAllowed = invalidAllowed;
    }

    public boolean isInvalidCommitted() {
        return invalidCommitted;
    }

    public void setInvalidCommitted(boolean invalidCommitted) {
        this.invalidCommitted = invalidCommitted;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        requestRepaint();
    }

    public void addShortcutListener(ShortcutListener shortcut) {
        shortcuts.add(shortcut);
        requestRepaint();
    }

    @Override
    public void paintContent(PaintTarget target) throws PaintException {
        super.paintContent(target);
        if (tabIndex != 0) {
            target.addAttribute("tabindex", tabIndex);
        }
        if (required) {
            target.addAttribute("required", true);
        }
        for (int i = 0; i < shortcuts.size(); i++) {
            ShortcutListener s = shortcuts.get(i);
            String mk = "";
            for (int m : s.getModifiers()) {
                mk += (mk.length() == 0 ? "" : ",") + m;
            }
            target.startTag("action");
            target.addAttribute("key", String.valueOf(i));
            target.addAttribute("caption", s.getCaption());
            target.addAttribute("kc", s.getKeyCode());
            target.addAttribute("mk", mk);
            target.endTag("action");
        }
    }

    /** "action": the key of a shortcut pressed in this field (as painted); it runs on this field. */
    @Override
    public void changeVariables(Object source, Map<String, Object> variables) {
        super.changeVariables(source, variables);
        Object action = variables.get("action");
        for (int i = 0; i < shortcuts.size(); i++) {
            if (String.valueOf(i).equals(action)) {
                shortcuts.get(i).handleAction(this, this);
            }
        }
    }
}
