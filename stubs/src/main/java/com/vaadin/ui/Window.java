// Stand-in for the Vaadin 6 server API class com.vaadin.ui.Window (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.Application;
import com.vaadin.terminal.DownloadStream;
import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;
import com.vaadin.terminal.URIHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Window extends Panel implements URIHandler {

    private Application application;
    private final List<Window> subWindows = new ArrayList<Window>();
    private final List<URIHandler> uriHandlers = new ArrayList<URIHandler>();
    /** Notifications shown since the last paint: caption, description, type. */
    private final List<Object[]> notifications = new ArrayList<Object[]>();

    @Override
    public Window getWindow() {
        return this;
    }

    @Override
    public Application getApplication() {
        return application != null ? application : super.getApplication();
    }

    /** Attaches the window's tree to the application (null detaches it). */
    public void setApplication(Application application) {
        if (application == this.application) {
            return;
        }
        if (this.application != null) {
            detach();
        }
        this.application = application;
        if (application != null) {
            attach();
        }
    }

    /** Opens a sub-window on top of this one; it belongs to this window's application. */
    public void addWindow(Window window) {
        // Vaadin throws IllegalArgumentException when window is this window or when this window is
        // itself a sub-window. This stub accepts both.
        if (window.getParent() != this) {
            window.setParent(this);
            subWindows.add(window);
            requestRepaint();
        }
    }

    /** The sub-windows open on this window. */
    public List<Window> getChildWindows() {
        return Collections.unmodifiableList(subWindows);
    }

    @Override
    public void attach() {
        super.attach();
        for (Window w : subWindows) {
            w.attach();
        }
    }

    @Override
    public void detach() {
        for (Window w : subWindows) {
            w.detach();
        }
        super.detach();
    }

    /** "close": the user closed this sub-window. */
    @Override
    public void changeVariables(Object source, Map<String, Object> variables) {
        super.changeVariables(source, variables);
        if (Boolean.TRUE.equals(variables.get("close")) && getParent() instanceof Window) {
            ((Window) getParent()).subWindows.remove(this);
            setParent(null);
        }
    }

    public void addURIHandler(URIHandler handler) {
        uriHandlers.add(handler);
    }

    /** Hands the URI to the registered handlers; the first stream answered wins. */
    public DownloadStream handleURI(URL context, String relativeUri) {
        for (URIHandler h : new ArrayList<URIHandler>(uriHandlers)) {
            DownloadStream s = h.handleURI(context, relativeUri);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    public void showNotification(String caption) {
        showNotification(caption, null, 1);
    }

    public void showNotification(String caption, String description, int type) {
        notifications.add(new Object[] { caption, description, type });
        requestRepaint();
    }

    @Override
    public void paintContent(PaintTarget target) throws PaintException {
        super.paintContent(target);
        for (Object[] n : notifications) {
            target.startTag("notification");
            target.addAttribute("caption", (String) n[0]);
            if (n[1] != null) {
                target.addAttribute("message", (String) n[1]);
            }
            target.addAttribute("type", (Integer) n[2]);
            target.endTag("notification");
        }
        notifications.clear();
        for (Window w : subWindows) {
            w.paint(target);
        }
    }
}
