/*
 * Runtime type annotation naming the Component class that an annotated class stands in for, as the
 * editable layouts use it.
 */
package com.vaadin.visualdesigner.server.layouts;

import com.vaadin.ui.Component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AliasComponent {

	Class<? extends Component> value();
	
}
