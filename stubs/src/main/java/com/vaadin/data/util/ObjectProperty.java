// Stand-in for the Vaadin 6 server API class com.vaadin.data.util.ObjectProperty (the framework is the maker's and is not fetched here).
package com.vaadin.data.util;

import com.vaadin.data.Property;

import java.util.ArrayList;
import java.util.List;

/** A value of the type of its initial value; listeners hear each real change. */
public class ObjectProperty implements Property, Property.ValueChangeNotifier {

    private Object value;
    private final Class<?> type;
    private final List<ValueChangeListener> listeners = new ArrayList<ValueChangeListener>();

    public ObjectProperty(Object value) {
        this.value = value;
        type = value.getClass();
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object newValue) {
        // Vaadin first tries the type's String constructor on toString(); this stub just throws.
        if (newValue != null && !type.isInstance(newValue)) {
            throw new ConversionException("Not a " + type.getName() + ": " + newValue);
        }
        if (newValue == null ? value == null : newValue.equals(value)) {
            return;
        }
        value = newValue;
        ValueChangeEvent event = new ValueChangeEvent() {
            public Property getProperty() {
                return ObjectProperty.this;
            }
        };
        for (ValueChangeListener l : new ArrayList<ValueChangeListener>(listeners)) {
            l.valueChange(event);
        }
    }

    public Class<?> getType() {
        return type;
    }

    public void addListener(ValueChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ValueChangeListener listener) {
        listeners.remove(listener);
    }
}
