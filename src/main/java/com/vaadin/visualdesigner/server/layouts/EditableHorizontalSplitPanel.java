/*
 * Designer version of the horizontal split panel: drag mode CLONE, with a SplitPanelDropHandler
 * and a GenericComponentDropHandler that is given this panel.
 */
package com.vaadin.visualdesigner.server.layouts;

import com.vaadin.ui.ClientWidget;
import com.vaadin.ui.HorizontalSplitPanel;
import com.vaadin.visualdesigner.server.client.layouts.VEditableHorizontalSplitPanel;
import com.vaadin.visualdesigner.server.dd.GenericComponentDropHandler;
import com.vaadin.visualdesigner.server.dd.SplitPanelDropHandler;

import fi.jasoft.dragdroplayouts.DDHorizontalSplitPanel;
import fi.jasoft.dragdroplayouts.client.ui.LayoutDragMode;

/**
 * Editable horizontal split panel: components are dropped into its first or second slot.
 */
@AliasComponent(HorizontalSplitPanel.class)
@ClientWidget(VEditableHorizontalSplitPanel.class)
public class EditableHorizontalSplitPanel extends DDHorizontalSplitPanel {

	public EditableHorizontalSplitPanel() {
		setDragMode(LayoutDragMode.CLONE);
		// Both handlers are set here, before any drop can arrive.
		setDropHandler(new SplitPanelDropHandler());
		setDropHandler(new GenericComponentDropHandler(this));
	}
}
