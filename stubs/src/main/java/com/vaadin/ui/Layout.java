// Stand-in for the Vaadin 6 server API interface com.vaadin.ui.Layout (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import java.io.Serializable;

public interface Layout extends ComponentContainer {

    interface AlignmentHandler extends Serializable {
        void setComponentAlignment(Component child, Alignment alignment);

        Alignment getComponentAlignment(Component child);
    }

    interface SpacingHandler extends Serializable {
        void setSpacing(boolean enabled);

        boolean isSpacing();
    }

    /**
     * Vaadin's MarginInfo can be changed through setMargins; this one is fixed once it is built.
     */
    class MarginInfo implements Serializable {
        private final boolean top, right, bottom, left;

        public MarginInfo(boolean enabled) {
            this(enabled, enabled, enabled, enabled);
        }

        public MarginInfo(boolean top, boolean right, boolean bottom, boolean left) {
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.left = left;
        }

        public boolean hasTop() {
            return top;
        }

        public boolean hasRight() {
            return right;
        }

        public boolean hasBottom() {
            return bottom;
        }

        public boolean hasLeft() {
            return left;
        }
    }
}
