package com.vaadin.visualdesigner.server.components;

import com.vaadin.ui.Embedded;
import com.vaadin.visualdesigner.server.layouts.AliasComponent;

/**
 * Embedded component which can be edited properly in the designer.
 */
@AliasComponent(Embedded.class)
public class EditableEmbedded extends Embedded {


	/** Sets the type and requests a repaint of the parent, if any.
	 * @param type the type constant
	 */
	@Override
	public void setType(final int type) {
		super.setType(type);
		// Also repaints the parent so the changed type is redrawn there. This is skipped when the
		// component is detached.
		if (getParent() != null) {
			getParent().requestRepaint(); 
		}
	}

}
