// Stand-in for the Vaadin 6 server API class com.vaadin.terminal.DownloadStream (the framework is the maker's and is not fetched here).
package com.vaadin.terminal;

import java.io.InputStream;
import java.io.Serializable;

public class DownloadStream implements Serializable {

    private final transient InputStream stream;
    /**
     * No getters here, unlike Vaadin's.
     */
    private final String contentType;
    private final String fileName;

    public DownloadStream(InputStream stream, String contentType, String fileName) {
        this.stream = stream;
        this.contentType = contentType;
        this.fileName = fileName;
    }

    public InputStream getStream() {
        return stream;
    }
}
