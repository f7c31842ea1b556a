/*
 * Wraps a component's own drop handler so that drops on components in the designer can also move
 * them within an enclosing editable absolute layout. The constructor captures the component's
 * handler once, if the component is a DropTarget. The drop method first forwards a move to the
 * enclosing absolute layout's handler for drags not from the hierarchy or palette, then calls the
 * captured handler. The accept criterion defers to the captured handler, or accepts all when there
 * is none.
 */
package com.vaadin.visualdesigner.server.dd;

import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.DropTarget;
import com.vaadin.event.dd.acceptcriteria.AcceptAll;
import com.vaadin.event.dd.acceptcriteria.AcceptCriterion;
import com.vaadin.ui.Component;
import com.vaadin.ui.Panel;
import com.vaadin.visualdesigner.server.ComponentHierarchy;
import com.vaadin.visualdesigner.server.ComponentPalette;
import com.vaadin.visualdesigner.server.layouts.EditableAbsoluteLayout;

public class GenericComponentDropHandler implements DropHandler {
	private final Component component;
	private final DropHandler ownDropHandler;
	
	public GenericComponentDropHandler(Component component) {
		this.component = component;
		
		if(component instanceof DropTarget) {
			// The handler is read only once, so a handler set on the component later is not seen
			// here.
			ownDropHandler = ((DropTarget)component).getDropHandler();
		} else {
			ownDropHandler = null;
		}
	}
	
	public DropHandler getComponentDropHandler() {
		return ownDropHandler;
	}

	@Override
	public void drop(DragAndDropEvent event) {
		if(!(event.getTransferable().getSourceComponent() instanceof ComponentHierarchy)
				&& !(event.getTransferable().getSourceComponent() instanceof ComponentPalette)) {
			// The enclosing layout's drop handler is assumed to be a GenericComponentDropHandler
			// wrapping an AbsoluteLayoutDropHandler, and the casts fail otherwise.
			if(component.getParent() instanceof EditableAbsoluteLayout) {
				EditableAbsoluteLayout abs = (EditableAbsoluteLayout) component.getParent();
				
				GenericComponentDropHandler gh = (GenericComponentDropHandler)abs.getDropHandler();
				AbsoluteLayoutDropHandler ah = (AbsoluteLayoutDropHandler) gh.getComponentDropHandler();
				
				ah.fireMoveDrop(event);
			} else if(component.getParent() instanceof Panel && component.getParent().getParent() instanceof EditableAbsoluteLayout) {
				EditableAbsoluteLayout abs = (EditableAbsoluteLayout) component.getParent().getParent();
				
				GenericComponentDropHandler gh = (GenericComponentDropHandler)abs.getDropHandler();
				AbsoluteLayoutDropHandler ah = (AbsoluteLayoutDropHandler) gh.getComponentDropHandler();
				
				ah.fireMoveDrop(event);
			}
		}
		
		// Exceptions from the captured handler are printed and not propagated, so the
		// absolute-layout move above is kept.
		try {
			if(ownDropHandler != null)
				ownDropHandler.drop(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public AcceptCriterion getAcceptCriterion() {
		if(ownDropHandler != null)
			return ownDropHandler.getAcceptCriterion();
		
		return AcceptAll.get();
	}
}
