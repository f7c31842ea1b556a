/*
 * Handles drops onto an editable accordion in the designer by turning each drop into a new or
 * moved tab placed above or below the tab under the pointer. The drop method branches on the drag
 * source: a palette icon creates a fresh component, and a hierarchy tree item or a component from
 * another layout is detached from its parent and re-added. A drag that starts in the accordion
 * itself only reorders its tabs. Each branch records a ComponentUndoableOperation on the
 * EditorWindow reached through the accordion. Afterwards the dropped component's tab is opened and
 * the accordion becomes the active component in the editor tools.
 */
package com.vaadin.visualdesigner.server.dd;

import com.vaadin.event.Transferable;
import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.acceptcriteria.AcceptCriterion;
import com.vaadin.event.dd.acceptcriteria.Not;
import com.vaadin.terminal.gwt.client.ui.dd.VerticalDropLocation;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.TabSheet;
import com.vaadin.visualdesigner.server.ComponentHierarchy;
import com.vaadin.visualdesigner.server.ComponentInitializer;
import com.vaadin.visualdesigner.server.ComponentPalette;
import com.vaadin.visualdesigner.server.ComponentUndoableOperation;
import com.vaadin.visualdesigner.server.EditorWindow;
import com.vaadin.visualdesigner.server.components.AddonComponentIcon;
import com.vaadin.visualdesigner.server.components.ComponentIcon;
import com.vaadin.visualdesigner.server.layouts.EditableAccordion;

import fi.jasoft.dragdroplayouts.DDAccordion;
import fi.jasoft.dragdroplayouts.events.LayoutBoundTransferable;
import fi.jasoft.dragdroplayouts.events.VerticalLocationIs;

public class AccordionDropHandler implements DropHandler {
	/**
	 * Accordion given at construction; every tab insert, reorder and selection below acts on it
	 * rather than on the event's target.
	 */
	private final EditableAccordion accordion;

	public AccordionDropHandler(EditableAccordion acc) {
		this.accordion = acc;
	}

	@Override
	public AcceptCriterion getAcceptCriterion() {
		// Drops over the vertical middle of a tab are refused, so only positions above or below a
		// tab are accepted.
		return new Not(VerticalLocationIs.MIDDLE);
	}

	@Override
	public void drop(DragAndDropEvent event) {
		// The cast assumes the target details come from a DDAccordion.
		DDAccordion.AccordionTargetDetails details = (DDAccordion.AccordionTargetDetails) event.getTargetDetails();
		// The event's target is used only for the ancestor check in the last branch.
		EditableAccordion acc = (EditableAccordion) details.getTarget();
		Component source = event.getTransferable().getSourceComponent();
		
		Component c = null;
		
		if(event.getTransferable().getSourceComponent() instanceof ComponentPalette) {
			Transferable transferable = event.getTransferable();

			// Palette drags carry the ComponentIcon under the "component" key.
			ComponentIcon icon = (ComponentIcon) transferable.getData("component");

        	VerticalDropLocation location = details.getDropLocation();
        	int idx = details.getOverIndex();
        	
        	// Add-on icons are instantiated from their class name, and all other icons from their
        	// component class.
        	if(icon instanceof AddonComponentIcon) {
        		c = ComponentInitializer.initializeAddon(((AddonComponentIcon)icon).getClassName());
        	} else {
        		c = ComponentInitializer.initializeComponent(icon.getComponentClass());
        	}

			// A container is set to full size so that it fills the tab area.
			if (c instanceof ComponentContainer) {
				((ComponentContainer) c).setSizeFull();
			}

			// TOP inserts at the hovered tab's index, pushing that tab down, and BOTTOM inserts
			// after it. For example, over tab 2, TOP gives position 2 and BOTTOM gives 3.
			if (location == VerticalDropLocation.TOP) {
				accordion.addTab(c, "Tab", null, idx);
			} else if (location == VerticalDropLocation.BOTTOM) {
				accordion.addTab(c, "Tab", null, idx + 1);
			}

			EditorWindow win = (EditorWindow) accordion.getWindow();
			win.queueOperation(new ComponentUndoableOperation(win, c, accordion, true));
		} else if (source instanceof ComponentHierarchy) {
        	// Hierarchy drags carry the component itself under the "itemId" key.
        	c = (Component) event.getTransferable().getData("itemId");
        	
        	Component parent = accordion;
        	
        	// Walks up from the accordion and aborts if it meets the dragged component, which would
        	// then be nested inside itself.
        	while(parent != null) { 
        		if(parent == c) {
        			return;
        		}
        		
        		parent = parent.getParent();
        	}
        	
        	// Set when the component leaves a container parent, so the move is recorded once as a
        	// reparenting and not again as an addition.
        	boolean reparented = false;

        	if(c.getParent() instanceof ComponentContainer) {
            	ComponentContainer sourceLayout = (ComponentContainer) c.getParent();
				EditorWindow win = (EditorWindow) accordion.getWindow();
				// The move is recorded with old and new parent before the component is removed
				// from its old layout.
				win.queueOperation(new ComponentUndoableOperation(win, c, sourceLayout, accordion));
            	sourceLayout.removeComponent(c);
            	reparented = true;
        	}

        	VerticalDropLocation location = details.getDropLocation();
        	int idx = details.getOverIndex();

			if (location == VerticalDropLocation.TOP) {
				accordion.addTab(c, "Tab", null, idx);
			} else if (location == VerticalDropLocation.BOTTOM) {
				accordion.addTab(c, "Tab", null, idx + 1);
			}
			
			// A component that had no container parent is recorded as an addition to the
			// accordion.
			if(!reparented) {
				EditorWindow win = (EditorWindow) accordion.getWindow();
				win.queueOperation(new ComponentUndoableOperation(win, c, accordion, true));
			}
		} else if (event.getTransferable().getSourceComponent() == accordion) {
			// D&D within the layout
			LayoutBoundTransferable transferable = (LayoutBoundTransferable) event.getTransferable();
			c = transferable.getComponent();
			
			// The tab handle is fetched before any repositioning so that its current position can
			// be read below.
			TabSheet.Tab tab = accordion.getTab(c);
			EditorWindow win = (EditorWindow) accordion.getWindow();
			// One move, made while the tab still holds its old position
			win.queueOperation(new ComponentUndoableOperation(win, c, accordion, accordion));
			
			VerticalDropLocation location = details.getDropLocation();
			int idx = details.getOverIndex();
			int originalIndex;
			
			// Moving a tab down past others: once it is taken out, later indices shift by one.
			// Example: tab at 1 dropped above tab 4 lands at 3. Dropping the first tab above
			// itself leaves it in place.
			if (location == VerticalDropLocation.TOP) {
				originalIndex = accordion.getTabPosition(tab);
				
				// Moving up needs no shift. For example, a tab at 4 dropped above tab 1 goes to
				// position 1.
				if(originalIndex>idx) {
					accordion.setTabPosition(tab, idx);
				} else {
					// Decrease by one, since we're removing the tab...
					if(idx>0) 
						accordion.setTabPosition(tab, idx-1);
				}
			} else if (location == VerticalDropLocation.BOTTOM) {
				originalIndex = accordion.getTabPosition(tab);
				
				// Below the hovered tab: moving up lands at idx+1, while moving down lands at idx
				// because the removal shift cancels the +1. For example, tab 3 below tab 1 goes to
				// 2, and tab 0 below tab 2 goes to 2.
				if(originalIndex>idx) {
					accordion.setTabPosition(tab, idx+1);
				} else {
					accordion.setTabPosition(tab, idx);
				}
			}
		} else {
			// Any other source is treated as a drag-drop layout, and its transferable supplies the
			// dragged component.
			LayoutBoundTransferable transferable = (LayoutBoundTransferable) event.getTransferable();
			c = transferable.getComponent();

			// Dropping the accordion onto itself or into one of its own descendants is ignored.
			for (Component parent = acc; parent != null; parent = parent.getParent()) {
				if (parent == c) {
					return;
				}
			}
			
			EditorWindow win = (EditorWindow) accordion.getWindow();
			// The source component must be a ComponentContainer. The move is recorded before the
			// component is removed from it.
			win.queueOperation(new ComponentUndoableOperation(win, c, (ComponentContainer)transferable.getSourceComponent(), accordion));
			((ComponentContainer) transferable.getSourceComponent()).removeComponent(c);
			
			VerticalDropLocation location = details.getDropLocation();
			int idx = details.getOverIndex();

			if (location == VerticalDropLocation.TOP) {
				accordion.addTab(c, "Tab", null, idx);
			} else if (location == VerticalDropLocation.BOTTOM) {
				accordion.addTab(c, "Tab", null, idx + 1);
			}
		}

		// Only reached when no branch returned early. The new tab is opened, but focus goes to the
		// accordion, not to the dropped component.
		if (c != null) {
			accordion.setSelectedTab(c);
			EditorWindow win = (EditorWindow) accordion.getWindow();
			win.getEditorTools().setActiveComponent(accordion);
		}
	}
}
