// Stand-in for the Vaadin 6 server API class com.vaadin.ui.Link (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

/** A hyperlink; the designer sets only its caption. */
public class Link extends AbstractComponent {
}
