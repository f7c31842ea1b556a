// Stand-in for the Vaadin 6 server API annotation com.vaadin.event.dd.acceptcriteria.ClientCriterion (the framework is the maker's and is not fetched here).
package com.vaadin.event.dd.acceptcriteria;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the browser-side class that checks the annotated criterion. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClientCriterion {

    Class<?> value();
}
