// Stand-in for the Vaadin 6 server API class com.vaadin.ui.TextField (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

public class TextField extends AbstractTextField {

    private int rows;

    public TextField() {
    }

    public TextField(String caption) {
        setCaption(caption);
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
        requestRepaint();
    }
}
