// Stand-in for the Vaadin 6 server API interface com.vaadin.terminal.URIHandler (the framework is the maker's and is not fetched here).
package com.vaadin.terminal;

import java.io.Serializable;
import java.net.URL;

public interface URIHandler extends Serializable {

    /** Answers a URI below the application's URL, or null when it is not this handler's. */
    DownloadStream handleURI(URL context, String relativeUri);
}
