// Stand-in for the Vaadin 6 server API interface com.vaadin.ui.Field (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.data.Property;
import com.vaadin.data.Validator;

/** A component with a value. */
public interface Field extends Component, Property, Property.ValueChangeNotifier {

    void addValidator(Validator validator);

    class ValueChangeEvent extends Component.Event implements Property.ValueChangeEvent {

        public ValueChangeEvent(Field source) {
            super(source);
        }

        public Property getProperty() {
            return (Property) getSource();
        }
    }
}
