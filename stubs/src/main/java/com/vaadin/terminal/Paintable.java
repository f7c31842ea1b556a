// Stand-in for the Vaadin 6 server API interface com.vaadin.terminal.Paintable (the framework is the maker's and is not fetched here).
package com.vaadin.terminal;

import java.io.Serializable;
import java.util.EventObject;

public interface Paintable extends Serializable {

    void paint(PaintTarget target) throws PaintException;

    void requestRepaint();

    /** Told each time the paintable asks to be painted again. */
    interface RepaintRequestListener extends Serializable {
        void repaintRequested(RepaintRequestEvent event);
    }

    class RepaintRequestEvent extends EventObject {

        public RepaintRequestEvent(Paintable source) {
            super(source);
        }

        public Paintable getPaintable() {
            return (Paintable) getSource();
        }
    }
}
