// Stand-in for the Vaadin 6 server API interface com.vaadin.terminal.VariableOwner (the framework is the maker's and is not fetched here).
package com.vaadin.terminal;

import java.io.Serializable;
import java.util.Map;

public interface VariableOwner extends Serializable {

    /** Applies the variables a browser widget sent. */
    void changeVariables(Object source, Map<String, Object> variables);
}
