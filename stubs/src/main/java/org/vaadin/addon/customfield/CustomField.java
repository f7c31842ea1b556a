// Stand-in for the CustomField add-on's class org.vaadin.addon.customfield.CustomField (the add-on is its maker's and is not fetched here).
package org.vaadin.addon.customfield;

import com.vaadin.data.Property;
import com.vaadin.data.Validator;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Field;

import java.util.ArrayList;
import java.util.List;

/** A field drawn by its composition root; it keeps its own value and hears only real changes. */
public abstract class CustomField extends CustomComponent implements Field {

    private Object value;
    private final List<Validator> validators = new ArrayList<Validator>();
    private final List<Property.ValueChangeListener> listeners = new ArrayList<Property.ValueChangeListener>();

    public Object getValue() {
        return value;
    }

    public void setValue(Object newValue) throws Property.ReadOnlyException,
            Property.ConversionException {
        setValue(newValue, false);
    }

    protected void setValue(Object newValue, boolean repaintIsNotNeeded)
            throws Property.ReadOnlyException, Property.ConversionException {
        if (newValue == null ? value == null : newValue.equals(value)) {
            return;
        }
        if (isReadOnly()) {
            throw new Property.ReadOnlyException();
        }
        setInternalValue(newValue);
        if (!repaintIsNotNeeded) {
            requestRepaint();
        }
        Field.ValueChangeEvent event = new Field.ValueChangeEvent(this);
        for (Property.ValueChangeListener l : new ArrayList<Property.ValueChangeListener>(listeners)) {
            l.valueChange(event);
        }
    }

    protected void setInternalValue(Object newValue) {
        value = newValue;
    }

    public void addListener(Property.ValueChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Property.ValueChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * In this stub, validators are only stored: setValue never checks them and nothing here reads
     * the list. Vaadin fields, by contrast, run their validators through validate() and isValid().
     */
    public void addValidator(Validator validator) {
        validators.add(validator);
    }
}
