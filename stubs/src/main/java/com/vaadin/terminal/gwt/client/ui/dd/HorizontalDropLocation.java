// Stand-in for the Vaadin 6 client API enum com.vaadin.terminal.gwt.client.ui.dd.HorizontalDropLocation (the framework is the maker's and is not fetched here).
package com.vaadin.terminal.gwt.client.ui.dd;

public enum HorizontalDropLocation {
    LEFT, RIGHT, CENTER
}
