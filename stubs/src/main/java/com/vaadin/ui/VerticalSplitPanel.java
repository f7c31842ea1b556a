// Stand-in for the Vaadin 6 server API class com.vaadin.ui.VerticalSplitPanel (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

public class VerticalSplitPanel extends AbstractSplitPanel {
}
