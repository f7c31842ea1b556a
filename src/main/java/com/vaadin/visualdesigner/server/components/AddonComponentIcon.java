package com.vaadin.visualdesigner.server.components;

import com.vaadin.terminal.ExternalResource;
import com.vaadin.ui.ClientWidget;
import com.vaadin.visualdesigner.server.client.ui.VComponentIcon;

/**
 * Palette item representing an Addon. The actual addon class may not
 * be available at designtime, thus the generic class
 * {@link GenericAddon} is used.
 */
@ClientWidget(VComponentIcon.class)
public class AddonComponentIcon extends ComponentIcon {
	/** Fully qualified name of the addon class. */
	private final String addonClassName;

	/**
	 * Constructs a new component icon that represents the given addon class.
	 * @param className the fully qualified addon name
	 * @param icon the icon representing the addon in the palette
	 */
	public AddonComponentIcon(final String className, final ExternalResource icon) {
		super(GenericAddon.class, icon);
		addonClassName = className;
		// Only the part after the last dot is shown, e.g. "org.example.Chart" shows "Chart". A
		// name without dots is shown whole.
		String[] parts = className.split("[.]");
		String name = parts[parts.length-1];
		setValue("<img src=\""+icon.getURL()+"\" width=90 height=50><br/>"+name);
		setContentMode(CONTENT_XHTML);
		setStyleName("v-component-palette-icon");
		setWidth("130px");
		setHeight("80px");

		setDebugId(name+"-palette-icon");
	}

	public String getClassName() {
		return addonClassName;
	}

	@Override
	public Class<?> getComponentClass() {
		return GenericAddon.class;
	}
}
