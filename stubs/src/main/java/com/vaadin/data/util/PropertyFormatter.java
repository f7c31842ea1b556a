// Stand-in for the Vaadin 6 server API class com.vaadin.data.util.PropertyFormatter (the framework is the maker's and is not fetched here).
package com.vaadin.data.util;

import com.vaadin.data.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a data source as text: getValue formats the source's value (null stays null), setValue
 * parses the text into the source. The source's changes are passed on to listeners.
 */
public abstract class PropertyFormatter implements Property, Property.ValueChangeNotifier {

    private final Property dataSource;
    private final List<ValueChangeListener> listeners = new ArrayList<ValueChangeListener>();

    public PropertyFormatter(Property propertyDataSource) {
        dataSource = propertyDataSource;
        if (dataSource instanceof ValueChangeNotifier) {
            ((ValueChangeNotifier) dataSource).addListener(new ValueChangeListener() {
                public void valueChange(ValueChangeEvent event) {
                    ValueChangeEvent e = new ValueChangeEvent() {
                        public Property getProperty() {
                            return PropertyFormatter.this;
                        }
                    };
                    for (ValueChangeListener l : new ArrayList<ValueChangeListener>(listeners)) {
                        l.valueChange(e);
                    }
                }
            });
        }
    }

    public abstract String format(Object value);

    public abstract Object parse(String formattedValue) throws Exception;

    public Object getValue() {
        Object v = dataSource.getValue();
        return v == null ? null : format(v);
    }

    public void setValue(Object newValue) {
        if (newValue == null) {
            dataSource.setValue(null);
            return;
        }
        Object parsed;
        try {
            parsed = parse(newValue.toString());
        } catch (Exception e) {
            throw new ConversionException(e);
        }
        dataSource.setValue(parsed);
    }

    public Class<?> getType() {
        return String.class;
    }

    public void addListener(ValueChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ValueChangeListener listener) {
        listeners.remove(listener);
    }
}
