// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.MouseEventDetails (the framework is the maker's and is not fetched here).
// Real round trip: the server parses what the browser serialized.
package com.vaadin.terminal.gwt.client;

/**
 * Serialized form: button,clientX,clientY,altKey,ctrlKey,metaKey,shiftKey,type,relativeX,relativeY
 * e.g. "1,120,80,false,false,false,false,8,-1,-1".
 */
public class MouseEventDetails {

    private static final char DELIM = ',';

    private int button;
    private int clientX;
    private int clientY;
    private boolean altKey;
    private boolean ctrlKey;
    private boolean metaKey;
    private boolean shiftKey;
    private int type;
    private int relativeX;
    private int relativeY;

    private MouseEventDetails() {
    }

    public int getClientX() {
        return clientX;
    }

    public int getClientY() {
        return clientY;
    }

    public static MouseEventDetails deSerialize(String serializedString) {
        String[] f = serializedString.split(String.valueOf(DELIM));
        MouseEventDetails d = new MouseEventDetails();
        d.button = Integer.parseInt(f[0]);
        d.clientX = Integer.parseInt(f[1]);
        d.clientY = Integer.parseInt(f[2]);
        d.altKey = Boolean.parseBoolean(f[3]);
        d.ctrlKey = Boolean.parseBoolean(f[4]);
        d.metaKey = Boolean.parseBoolean(f[5]);
        d.shiftKey = Boolean.parseBoolean(f[6]);
        d.type = Integer.parseInt(f[7]);
        d.relativeX = Integer.parseInt(f[8]);
        d.relativeY = Integer.parseInt(f[9]);
        return d;
    }
}
