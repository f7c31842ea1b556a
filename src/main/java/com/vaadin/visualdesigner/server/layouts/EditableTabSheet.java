package com.vaadin.visualdesigner.server.layouts;

import com.vaadin.ui.ClientWidget;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.TabSheet;
import com.vaadin.visualdesigner.server.EditorWindow;
import com.vaadin.visualdesigner.server.client.layouts.VEditableTabSheet;
import com.vaadin.visualdesigner.server.components.EmptyContainerPlaceHolder;
import com.vaadin.visualdesigner.server.dd.GenericComponentDropHandler;
import com.vaadin.visualdesigner.server.dd.TabSheetDropHandler;

import fi.jasoft.dragdroplayouts.DDTabSheet;
import fi.jasoft.dragdroplayouts.client.ui.LayoutDragMode;

@AliasComponent(TabSheet.class)
@ClientWidget(VEditableTabSheet.class)
public class EditableTabSheet extends DDTabSheet {

	/**
	 * Editable tab sheet that updates the active component in the editor when the selected tab
	 * changes and turns into a placeholder once it is empty.
	 */
	public EditableTabSheet() {
		setDragMode(LayoutDragMode.CLONE);
		setDropHandler(new TabSheetDropHandler(this));
		setDropHandler(new GenericComponentDropHandler(this));
		addListener(new TabSheet.SelectedTabChangeListener() {
			@Override
			public void selectedTabChange(SelectedTabChangeEvent event) {
				// getWindow() is null while the tab sheet is detached, and then no editor is told.
				EditorWindow win = (EditorWindow) event.getComponent().getWindow();
				if (win != null)
					win.getEditorTools().setActiveComponent(event.getTabSheet().getSelectedTab());
			}
		});
	}

	@Override
	public void removeComponent(Component c) {
		super.removeComponent(c);
		// Only replaced when the parent can swap children. A detached tab sheet stays empty.
		if (getComponentCount() == 0 && getParent() instanceof ComponentContainer) {
			// the last tab was removed: a placeholder that takes drops stands in for the tab sheet
			EmptyContainerPlaceHolder ph = new EmptyContainerPlaceHolder(this);
			ph.setDropHandler(new GenericComponentDropHandler(ph));
			// The placeholder takes the tab sheet's size, so the layout around it keeps its shape.
			ph.setWidth(getWidth(), getWidthUnits());
			ph.setHeight(getHeight(), getHeightUnits());
			((ComponentContainer) getParent()).replaceComponent(this, ph);
		}
	}
}
