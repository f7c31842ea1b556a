/*
 * Accepts a drag only when it stays inside a single Tree and ends over the very item being
 * dragged. The annotation pairs it with its client-side class, and because the constructor is
 * private, callers use the one shared instance returned by get().
 */
package com.vaadin.visualdesigner.server.dd.criterions;

import com.vaadin.event.TransferableImpl;
import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.DropTarget;
import com.vaadin.event.dd.acceptcriteria.ClientCriterion;
import com.vaadin.event.dd.acceptcriteria.ClientSideCriterion;
import com.vaadin.ui.Component;
import com.vaadin.ui.Tree;
import com.vaadin.visualdesigner.server.client.criterions.VItemSourceIsTarget;

@ClientCriterion(VItemSourceIsTarget.class)
public class ItemSourceIsTarget extends ClientSideCriterion {
	private static final long serialVersionUID = -451399314705532584L;
	
	private ItemSourceIsTarget() {		
	}
	
	@Override
	public boolean accept(DragAndDropEvent dragEvent) {
		// Any other transferable type falls through to false.
		if (dragEvent.getTransferable() instanceof TransferableImpl) {
			Component sourceComponent = ((TransferableImpl) dragEvent
					.getTransferable()).getSourceComponent();
			DropTarget target = dragEvent.getTargetDetails().getTarget();
			if (sourceComponent == target && sourceComponent instanceof Tree) {
				Object overItem = dragEvent.getTargetDetails().getData(
						"itemIdOver");
				Object dragItem = dragEvent.getTransferable().getData("itemId");

				// The two ids are compared by reference, not with equals.
				if (overItem == dragItem) {
					return true;
				}
			}
		}
		return false;
	}

	private static ItemSourceIsTarget instance = new ItemSourceIsTarget();

	public static synchronized ItemSourceIsTarget get() {
		return instance;
	}
}
