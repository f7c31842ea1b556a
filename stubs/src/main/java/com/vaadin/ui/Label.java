// Stand-in for the Vaadin 6 server API class com.vaadin.ui.Label (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.data.Property;
import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;

/** Text shown as plain text, preformatted text, XHTML or raw markup. */
public class Label extends AbstractComponent implements Property {

    public static final int CONTENT_TEXT = 0;
    public static final int CONTENT_PREFORMATTED = 1;
    /**
     * Vaadin 6 numbers these modes differently (XHTML is 3 and RAW is 5, with UIDL and XML in
     * between), so these values don't match the real constants.
     */
    public static final int CONTENT_XHTML = 2;
    public static final int CONTENT_RAW = 3;

    private Object value;
    private int contentMode;

    public Label() {
        this("");
    }

    public Label(String content) {
        this(content, CONTENT_TEXT);
    }

    public Label(String content, int contentMode) {
        value = content;
        this.contentMode = contentMode;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object newValue) {
        value = newValue;
        requestRepaint();
    }

    public Class<?> getType() {
        return String.class;
    }

    public int getContentMode() {
        return contentMode;
    }

    public void setContentMode(int contentMode) {
        this.contentMode = contentMode;
        requestRepaint();
    }

    @Override
    public void paintContent(PaintTarget target) throws PaintException {
        super.paintContent(target);
        if (contentMode != CONTENT_TEXT) {
            target.addAttribute("mode", contentMode);
        }
        if (value != null) {
            target.addAttribute("value", value.toString());
        }
    }
}
