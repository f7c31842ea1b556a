// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.VConsole (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client;

public class VConsole {
    public static void error(String msg) {
    }
}
