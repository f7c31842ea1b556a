// Stand-in for the Vaadin 6 server API class com.vaadin.ui.NativeSelect (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

/** A select shown as the browser's own drop-down list. */
public class NativeSelect extends AbstractSelect {

    public NativeSelect() {
    }

    public NativeSelect(String caption) {
        super(caption);
    }
}
