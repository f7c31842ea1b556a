/*
 * Accordion for the editor whose children are dragged as clones and whose drops go to the
 * accordion handlers. Selecting a section makes that section's component the active one in the
 * editor tools. Removing the last section swaps the whole accordion for a drop-accepting
 * placeholder of the same size.
 */
package com.vaadin.visualdesigner.server.layouts;

import com.vaadin.ui.Accordion;
import com.vaadin.ui.ClientWidget;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.TabSheet;
import com.vaadin.visualdesigner.server.EditorWindow;
import com.vaadin.visualdesigner.server.client.layouts.VEditableAccordion;
import com.vaadin.visualdesigner.server.components.EmptyContainerPlaceHolder;
import com.vaadin.visualdesigner.server.dd.AccordionDropHandler;
import com.vaadin.visualdesigner.server.dd.GenericComponentDropHandler;

import fi.jasoft.dragdroplayouts.DDAccordion;
import fi.jasoft.dragdroplayouts.client.ui.LayoutDragMode;

@AliasComponent(Accordion.class)
@ClientWidget(VEditableAccordion.class)
public class EditableAccordion extends DDAccordion {

	public EditableAccordion() {
		setDragMode(LayoutDragMode.CLONE);
		setDropHandler(new AccordionDropHandler(this));
		setDropHandler(new GenericComponentDropHandler(this));
		setComponentVerticalDropRatio(0.5f);
		addListener(new TabSheet.SelectedTabChangeListener() {
			@Override
			public void selectedTabChange(SelectedTabChangeEvent event) {
				EditorWindow win = (EditorWindow) event.getComponent()
						.getWindow();
				// The window is null while the accordion is not attached, so no tool update
				// happens then.
				if (win != null)
					win.getEditorTools().setActiveComponent(
							event.getTabSheet().getSelectedTab());
			}
		});
	}

	@Override
	public void removeComponent(Component c) {
		super.removeComponent(c);
		// The cast below requires the parent to be a ComponentContainer.
		if (getComponentCount() == 0) {
			// the last component was removed: replace the accordion with a
			// placeholder that accepts dropped components
			ComponentContainer parent = (ComponentContainer) this.getParent();
			EmptyContainerPlaceHolder ph = new EmptyContainerPlaceHolder(this);
			ph.setDropHandler(new GenericComponentDropHandler(ph));
			// take over size attributes:
			ph.setWidth(this.getWidth(), this.getWidthUnits());
			ph.setHeight(this.getHeight(), this.getHeightUnits());
			// The placeholder takes the accordion's place in the parent.
			parent.replaceComponent(this, ph);
		}
	}

}
