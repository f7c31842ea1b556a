/*
 * Marks a spot in a layout with an empty, styled component that is 100px by 30px unless other
 * sizes are given.
 */
package com.vaadin.visualdesigner.server.components;

import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.ClientWidget;
import com.vaadin.visualdesigner.server.client.ui.VLayoutPlaceHolder;

/**
 * Placeholder that is shown in layouts.
 */
@ClientWidget(VLayoutPlaceHolder.class)
public class LayoutPlaceHolder extends AbstractComponent {

	public LayoutPlaceHolder() {
		this("100px", "30px");
	}

	/**
	 * The "layout-placeholder" style name is set whatever sizes are passed.
	 */
	public LayoutPlaceHolder(String width, String height) {
		setStyleName("layout-placeholder");
		setWidth(width);
		setHeight(height);
	}
	/** Set default Width. */
	public void setDefaultWidth() {
		// Restores the same width the no-argument constructor uses.
		setWidth("100px");
	}
	
	/** Set default Height. */
	public void setDefaultHeight() {
		setHeight("30px");
	}

}
