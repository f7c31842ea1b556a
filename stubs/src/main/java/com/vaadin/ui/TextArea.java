// Stand-in for the Vaadin 6 server API class com.vaadin.ui.TextArea (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

public class TextArea extends AbstractTextField {

    private boolean wordwrap = true;

    public boolean isWordwrap() {
        return wordwrap;
    }

    public void setWordwrap(boolean wordwrap) {
        this.wordwrap = wordwrap;
        requestRepaint();
    }
}
