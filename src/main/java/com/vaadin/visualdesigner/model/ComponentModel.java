package com.vaadin.visualdesigner.model;

import com.vaadin.visualdesigner.model.ComponentProperties.ComponentProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A component in a design: its class, its name, its properties as strings and its children in
 * order.
 */
public class ComponentModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String className;
    private String componentName;
    /**
     * The list is returned live, and callers add children to it directly.
     */
    private final List<ComponentModel> childComponents = new ArrayList<ComponentModel>();
    /**
     * Keys are compared as the ComponentProperty objects themselves. Setting a property again
     * replaces its value but keeps its first position.
     */
    private final Map<ComponentProperty, String> properties = new LinkedHashMap<ComponentProperty, String>();

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public List<ComponentModel> getChildComponents() {
        return childComponents;
    }

    /** @return the value of the property, or null when the model has none */
    public String getProperty(ComponentProperty property) {
        return properties.get(property);
    }

    public void setProperty(ComponentProperty property, String value) {
        // A null value is stored as an entry, yet getProperty returns null for it just as for a
        // missing one.
        properties.put(property, value);
    }

    public Map<ComponentProperty, String> getProperties() {
        return properties;
    }
}
