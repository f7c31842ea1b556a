// Stand-in for the Vaadin 6 server API interface com.vaadin.data.Validator (the framework is the maker's and is not fetched here).
package com.vaadin.data;

import java.io.Serializable;

public interface Validator extends Serializable {

    void validate(Object value) throws InvalidValueException;

    boolean isValid(Object value);

    class InvalidValueException extends RuntimeException {

        public InvalidValueException(String message) {
            super(message);
        }
    }
}
