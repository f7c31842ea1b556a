// Stand-in for the Vaadin 6 server API class com.vaadin.terminal.ThemeResource (the framework is the maker's and is not fetched here).
package com.vaadin.terminal;

/** A file in the theme, by its path there. */
public class ThemeResource implements Resource {

    private final String resourceId;

    public ThemeResource(String resourceId) {
        if (resourceId == null) {
            throw new IllegalArgumentException("Resource ID must not be null");
        }
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ThemeResource && ((ThemeResource) o).resourceId.equals(resourceId);
    }

    @Override
    public int hashCode() {
        return resourceId.hashCode();
    }
}
