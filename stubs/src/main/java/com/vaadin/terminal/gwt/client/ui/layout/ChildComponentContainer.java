// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.ui.layout.ChildComponentContainer (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client.ui.layout;

import com.google.gwt.user.client.ui.SimplePanel;

/** The cell an ordered layout keeps one child in; getWidget() is the child. */
public class ChildComponentContainer extends SimplePanel {
}
