// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.Util (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.Widget;

public class Util {
    /** The widget owning the element (or its nearest ancestor), of the given class if not null. */
    public static Widget findWidget(Element element, Class<? extends Widget> cls) {
        // Always null here; Vaadin finds the widget.
        return null;
    }
}
