// Stand-in for the Vaadin 6 server API class com.vaadin.ui.PopupDateField (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

/** A DateField whose calendar opens in a popup in the browser. */
public class PopupDateField extends DateField {
}
