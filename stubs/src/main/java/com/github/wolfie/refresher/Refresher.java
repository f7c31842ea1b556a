// Stand-in for the Refresher add-on's class com.github.wolfie.refresher.Refresher (the add-on is its maker's and is not fetched here).
package com.github.wolfie.refresher;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;
import com.vaadin.ui.AbstractComponent;

/** An invisible component that makes the browser poll the server every refresh interval (ms). */
public class Refresher extends AbstractComponent {

    private long refreshInterval = 1000;

    public void setRefreshInterval(long milliseconds) {
        refreshInterval = milliseconds;
        requestRepaint();
    }

    @Override
    public void paintContent(PaintTarget target) throws PaintException {
        super.paintContent(target);
        target.addAttribute("pollinginterval", (int) refreshInterval);
    }
}
