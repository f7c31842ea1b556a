// Stand-in for the Vaadin 6 server API annotation com.vaadin.ui.ClientWidget (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the browser widget class that renders the annotated component. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClientWidget {
    Class<?> value();
}
