package com.vaadin.visualdesigner.server.components;

import com.vaadin.terminal.ExternalResource;
import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;
import com.vaadin.ui.ClientWidget;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Label;
import com.vaadin.ui.PopupDateField;
import com.vaadin.visualdesigner.server.client.ui.VComponentIcon;
import com.vaadin.visualdesigner.server.layouts.AliasComponent;

/**
 * Palette item representing an actual component class.
 */
@ClientWidget(VComponentIcon.class)
public class ComponentIcon extends Label {
	/** The represented component class. */
	private final Class<?> clazz;
	/** Optional alias class for the component, used even if
	* clazz is defined.
	*/
	private final Class<?> alias;

	/**
	 * Constructs a new component icon that represents the given component class.
	 * @param componentClass component class.
	 * @param icon the icon to be used in the component palette.
	 */
	public ComponentIcon(final Class<?> componentClass, final ExternalResource icon) {
		clazz = componentClass;
		String name;
		// When an alias is present, its simple name is used for the label and debug id. The alias
		// canonical name is also painted as the class, while getComponentClass still returns the
		// real class.
		if (componentClass.isAnnotationPresent(AliasComponent.class)) {
			alias = componentClass.getAnnotation(AliasComponent.class).value();
			name = alias.getSimpleName();
		}
		else {
			alias = null;
			name = componentClass.getSimpleName();
		}
		setValue("<img src=\""+icon.getURL()+"\" width=90 height=50><br/>"+name);
		setContentMode(CONTENT_XHTML);
		setStyleName("v-component-palette-icon");
		setWidth("130px");
		setHeight("80px");
		// Derived from the display name, so two icons with the same simple name get the same debug
		// id.
		setDebugId(name+"-palette-icon");
	}

	/**
	 * Returns the represented component class.
	 * @return the component class.
	 */
	public Class<?> getComponentClass() {
		return clazz;
	}

	@Override
	public void paintContent(final PaintTarget target) 
			throws PaintException {
		super.paintContent(target);
		// If there's an alias class defined for the component use it
		if (alias != null) {
			target.addAttribute("class", alias.getCanonicalName());
		}
		// PopupDateField is painted as DateField
		else if (clazz == PopupDateField.class) {
			target.addAttribute("class", DateField.class.getCanonicalName());
		}
		else {
			target.addAttribute("class", clazz.getCanonicalName());
		}
	}

}
