// Stand-in for the Vaadin 6 server API class com.vaadin.event.TransferableImpl (the framework is the maker's and is not fetched here).
package com.vaadin.event;

import com.vaadin.ui.Component;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Holds the variables the browser sent for a drag; each variable is one data flavor. */
public class TransferableImpl implements Transferable {

    private final Map<String, Object> rawVariables = new HashMap<String, Object>();
    private final Component sourceComponent;

    public TransferableImpl(Component sourceComponent, Map<String, Object> rawVariables) {
        this.sourceComponent = sourceComponent;
        if (rawVariables != null) {
            this.rawVariables.putAll(rawVariables);
        }
    }

    public Component getSourceComponent() {
        return sourceComponent;
    }

    public Object getData(String dataFlavor) {
        return rawVariables.get(dataFlavor);
    }

    public Collection<String> getDataFlavors() {
        return rawVariables.keySet();
    }
}
