// Stand-in for the Vaadin 6 server API class com.vaadin.terminal.ExternalResource (the framework is the maker's and is not fetched here).
package com.vaadin.terminal;

/** A resource at a URL. */
public class ExternalResource implements Resource {

    private final String url;

    public ExternalResource(String url) {
        this(url, null);
    }

    /** The MIME type is for the browser; nothing here reads it. */
    public ExternalResource(String url, String mimeType) {
        if (url == null) {
            throw new IllegalArgumentException("URL must not be null");
        }
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExternalResource && ((ExternalResource) o).url.equals(url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
