// Stand-in for the Vaadin 6 server API class com.vaadin.ui.SplitPanel (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;

/** A split panel whose orientation is a property. */
public class SplitPanel extends AbstractSplitPanel {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    private int orientation = ORIENTATION_VERTICAL;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != ORIENTATION_VERTICAL && orientation != ORIENTATION_HORIZONTAL) {
            throw new IllegalArgumentException("Invalid orientation " + orientation);
        }
        this.orientation = orientation;
        requestRepaint();
    }

    @Override
    public void paintContent(PaintTarget target) throws PaintException {
        super.paintContent(target);
        target.addAttribute("orientation", orientation);
    }
}
