// Stand-in for the Vaadin 6 server API class com.vaadin.ui.Accordion (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

/** A tab sheet shown as stacked sections. */
public class Accordion extends TabSheet {
}
