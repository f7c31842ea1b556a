// Stand-in for the Vaadin 6 server API class com.vaadin.terminal.PaintException (the framework is the maker's and is not fetched here).
package com.vaadin.terminal;

public class PaintException extends Exception {

    public PaintException(String message) {
        super(message);
    }
}
