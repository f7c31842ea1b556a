// Stand-in for the Vaadin 6 server API interface com.vaadin.event.Transferable (the framework is the maker's and is not fetched here).
package com.vaadin.event;

import com.vaadin.ui.Component;

import java.io.Serializable;
import java.util.Collection;

/** What a drag carries: data by flavor name, and the component it started from. */
public interface Transferable extends Serializable {

    Object getData(String dataFlavor);

    Collection<String> getDataFlavors();

    Component getSourceComponent();
}
