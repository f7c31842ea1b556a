package com.vaadin.visualdesigner.server.components;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;
import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.ClientWidget;
import com.vaadin.visualdesigner.server.client.ui.VGenericAddon;

/**
 * GenericAddon is a simple placeholder for addon components,
 * that the designer doesn't have the actual addon jar for.
 */
@ClientWidget(VGenericAddon.class)
public class GenericAddon extends AbstractComponent {
	/** The fully qualified addon component class name. */
	private final String addonClass;

	/**
	 * Construct a new GenericAddon component.
	 * @param className fully qualified name of the addon component class. 
	 */
	public GenericAddon(final String className) {
		// className must be non-null, because paintContent splits it.
		addonClass = className;
	}

	/** @return fully qualified name of the addon component class */
	public String getAddonClassName() {
		return addonClass;
	}

	@Override
	public void paintContent(final PaintTarget target) 
			throws PaintException {
		super.paintContent(target);
		// Only the simple class name is sent as "clazz", e.g. "org.example.Map" sends "Map". A
		// name without dots is sent whole.
		String[] parts = addonClass.split("[.]");
		target.addAttribute("clazz", parts[parts.length-1]);
	}

}
