// Stand-in for the Vaadin 6 server API class com.vaadin.Application (the framework is the maker's and is not fetched here).
package com.vaadin;

import com.vaadin.ui.Window;

import java.io.Serializable;
import java.net.URL;

public abstract class Application implements Serializable {

    private Window mainWindow;
    private URL url;

    public abstract void init();

    /** What the servlet host does: sets the application's URL, then calls init(). */
    public void start(URL url) {
        this.url = url;
        init();
    }

    public URL getURL() {
        return url;
    }

    public Window getMainWindow() {
        return mainWindow;
    }

    public void setMainWindow(Window mainWindow) {
        if (this.mainWindow != null && this.mainWindow != mainWindow) {
            this.mainWindow.setApplication(null);
        }
        this.mainWindow = mainWindow;
        if (mainWindow != null) {
            mainWindow.setApplication(this);
        }
    }
}
