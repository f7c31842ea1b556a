// Stand-in for the Vaadin 6 server API class com.vaadin.ui.AbstractLayout (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;

public abstract class AbstractLayout extends AbstractComponentContainer implements Layout {

    private MarginInfo margin = new MarginInfo(false);

    public void setMargin(boolean enabled) {
        setMargin(new MarginInfo(enabled));
    }

    public void setMargin(MarginInfo marginInfo) {
        margin = marginInfo;
        requestRepaint();
    }

    public MarginInfo getMargin() {
        return margin;
    }

    @Override
    public void paintContent(PaintTarget target) throws PaintException {
        super.paintContent(target);
        int m = (margin.hasTop() ? 1 : 0) | (margin.hasRight() ? 2 : 0)
                | (margin.hasBottom() ? 4 : 0) | (margin.hasLeft() ? 8 : 0);
        // The attribute is left out when the mask is 0. Vaadin's AbstractLayout paints it even
        // then.
        if (m != 0) {
            target.addAttribute("margins", m);
        }
    }
}
