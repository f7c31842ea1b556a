/*
 * Designer version of the vertical split panel: drag mode CLONE, with a SplitPanelDropHandler and
 * a GenericComponentDropHandler given this panel.
 */
package com.vaadin.visualdesigner.server.layouts;

import com.vaadin.ui.VerticalSplitPanel;
import com.vaadin.visualdesigner.server.dd.GenericComponentDropHandler;
import com.vaadin.visualdesigner.server.dd.SplitPanelDropHandler;

import fi.jasoft.dragdroplayouts.DDVerticalSplitPanel;
import fi.jasoft.dragdroplayouts.client.ui.LayoutDragMode;

/**
 * Editable vertical split panel: components are dropped into its first or second slot.
 */
@AliasComponent(VerticalSplitPanel.class)
public class EditableVerticalSplitPanel extends DDVerticalSplitPanel {

	public EditableVerticalSplitPanel() {
		setDragMode(LayoutDragMode.CLONE);
		// Both handlers are set before any drop can arrive.
		setDropHandler(new SplitPanelDropHandler());
		setDropHandler(new GenericComponentDropHandler(this));
	}
}
