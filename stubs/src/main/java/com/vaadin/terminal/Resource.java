// Stand-in for the Vaadin 6 server API interface com.vaadin.terminal.Resource (the framework is the maker's and is not fetched here).
package com.vaadin.terminal;

import java.io.Serializable;

/**
 * Vaadin's Resource declares getMIMEType(); this one declares nothing.
 */
public interface Resource extends Serializable {
}
