package com.vaadin.visualdesigner.server;

import com.vaadin.ui.Component;
import com.vaadin.visualdesigner.model.ComponentProperties.ComponentProperty;

/**
 * Takes property changes as old/new string pairs and tells every listener about them.
 */
public interface PropertyChangeManager {

	/**
	 * Values are the property's string forms. A listener may refuse a change by throwing, as
	 * EditorTools does with IllegalArgumentException.
	 */
	public void setComponentProperty(Component component, ComponentProperty property, String oldValue, String newValue);

	public void addListener(ComponentPropertyListener listener);

	public void removeListener(ComponentPropertyListener listener);

	/**
	 * Told of every property change made through the manager.
	 */
	public interface ComponentPropertyListener {

		public void componentPropertyChange(Component component, ComponentProperty property, String oldValue, String newValue);
	}
}
