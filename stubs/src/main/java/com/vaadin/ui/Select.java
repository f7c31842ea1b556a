// Stand-in for the Vaadin 6 server API class com.vaadin.ui.Select (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

/** A select shown as a drop-down list the user can type into. */
public class Select extends AbstractSelect {
}
