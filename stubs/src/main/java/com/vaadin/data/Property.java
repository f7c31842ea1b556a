// Stand-in for the Vaadin 6 server API interface com.vaadin.data.Property (the framework is the maker's and is not fetched here).
package com.vaadin.data;

import java.io.Serializable;

/**
 * Unlike Vaadin's Property, this stub has no isReadOnly or setReadOnly.
 */
public interface Property extends Serializable {

    Object getValue();

    void setValue(Object newValue) throws ReadOnlyException, ConversionException;

    Class<?> getType();

    class ReadOnlyException extends RuntimeException {
    }

    class ConversionException extends RuntimeException {

        public ConversionException(String message) {
            super(message);
        }

        public ConversionException(Throwable cause) {
            super(cause);
        }
    }

    interface ValueChangeEvent extends Serializable {
        Property getProperty();
    }

    interface ValueChangeListener extends Serializable {
        void valueChange(ValueChangeEvent event);
    }

    interface ValueChangeNotifier extends Serializable {
        void addListener(ValueChangeListener listener);

        void removeListener(ValueChangeListener listener);
    }
}
