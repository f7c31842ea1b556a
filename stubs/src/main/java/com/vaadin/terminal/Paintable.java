// Stand-in for the Vaadin 6 server API interface com.vaadin.terminal.Paintable (the framework is the maker's and is not fetched here).
package com.vaadin.terminal;

import java.io.Serializable;

public interface Paintable extends Serializable {

    void paint(PaintTarget target) throws PaintException;

    void requestRepaint();
}
