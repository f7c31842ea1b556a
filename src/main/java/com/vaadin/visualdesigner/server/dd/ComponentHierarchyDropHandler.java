/*
 * Handles drops onto the component hierarchy tree, whose item ids are the designer components
 * themselves, so a tree drop changes the real layouts directly. The drop method dispatches by
 * source: drags within the tree go to handleInternalDrop, palette icons go to
 * handleDropFromComponentPalette, and all other sources are ignored. getAcceptCriterion restricts
 * targets to the middle of an item that allows children, or above or below an item that does not.
 * It never accepts the root item or the dragged item itself. Both handlers record a
 * ComponentUndoableOperation on the EditorWindow and make the moved or created component active.
 */
package com.vaadin.visualdesigner.server.dd;

import com.vaadin.data.util.HierarchicalContainer;
import com.vaadin.event.DataBoundTransferable;
import com.vaadin.event.Transferable;
import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.acceptcriteria.AcceptCriterion;
import com.vaadin.event.dd.acceptcriteria.And;
import com.vaadin.event.dd.acceptcriteria.Not;
import com.vaadin.event.dd.acceptcriteria.Or;
import com.vaadin.terminal.gwt.client.ui.dd.VerticalDropLocation;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.Tree;
import com.vaadin.visualdesigner.server.ComponentHierarchy;
import com.vaadin.visualdesigner.server.ComponentInitializer;
import com.vaadin.visualdesigner.server.ComponentPalette;
import com.vaadin.visualdesigner.server.ComponentUndoableOperation;
import com.vaadin.visualdesigner.server.EditorWindow;
import com.vaadin.visualdesigner.server.components.AddonComponentIcon;
import com.vaadin.visualdesigner.server.components.ComponentIcon;
import com.vaadin.visualdesigner.server.dd.criterions.ItemSourceIsTarget;

public class ComponentHierarchyDropHandler implements DropHandler {
	/**
	 * The tree that serves as the source of internal drags and supplies the root criteria and
	 * editor tools.
	 */
	private ComponentHierarchy tree;
	private ComponentPalette componentPalette;

	public ComponentHierarchyDropHandler(ComponentHierarchy tree, ComponentPalette palette) {
		this.tree = tree;
		this.componentPalette = palette;
	}

	
	/**
	 * Moves a component within the tree. It aborts when the dragged component's parent is a Panel,
	 * or when the target lies inside the dragged container. MIDDLE puts it into a container
	 * target, and TOP or BOTTOM insert it beside the target only when the target's parent is an
	 * ordered layout. Any other case moves nothing but still selects the dragged component.
	 */
	private void handleInternalDrop(DragAndDropEvent event) {
		Tree.TreeTargetDetails td = (Tree.TreeTargetDetails) event.getTargetDetails();
		DataBoundTransferable transferable = (DataBoundTransferable) event.getTransferable();
		if (transferable.getSourceComponent() != tree) {
			return;
		}
		Component sourceItemId = (Component) transferable.getItemId();
		Component targetItemId = (Component) td.getItemIdOver();

		if(sourceItemId.getParent() instanceof Panel) {
			return;
		}

		// The walk starts at the target's parent, because the accept criterion already rejects a
		// drop onto the dragged item itself.
		if(sourceItemId instanceof ComponentContainer) {
			Component parent = targetItemId.getParent();
			
			while(parent != null) { 
				 if(parent == sourceItemId)
					return;
				 
				 parent = parent.getParent();
			}
		}
		VerticalDropLocation location = td.getDropLocation();

		HierarchicalContainer container = (HierarchicalContainer) tree.getContainerDataSource();
		
		if (location == VerticalDropLocation.MIDDLE) {
			if (targetItemId instanceof ComponentContainer) {
				ComponentContainer oldParent = (ComponentContainer)sourceItemId.getParent(); 
				
				{
					// The move is recorded while the component still has its old parent.
					EditorWindow win = (EditorWindow) oldParent.getWindow();
					win.queueOperation(new ComponentUndoableOperation(win, sourceItemId, oldParent, (ComponentContainer)targetItemId));
				}
				
				oldParent.removeComponent(sourceItemId);
				
				if (targetItemId instanceof AbstractOrderedLayout) {
					AbstractOrderedLayout layout = (AbstractOrderedLayout) targetItemId;
					layout.addComponent(sourceItemId);
				} else if (targetItemId instanceof GridLayout) {
					GridLayout layout = (GridLayout) targetItemId;
					layout.addComponent(sourceItemId);
				} else if (targetItemId instanceof AbsoluteLayout) {
					AbsoluteLayout layout = (AbsoluteLayout) targetItemId;
					// The component is placed at the layout's top-left corner.
					layout.addComponent(sourceItemId, "left:0px;top:0px");
				} else {
					ComponentContainer layout = (ComponentContainer) targetItemId;
					layout.addComponent(sourceItemId);
				}
			}
		} else if (location == VerticalDropLocation.TOP) {
			ComponentContainer targetParent = (ComponentContainer) targetItemId.getParent();
				
			if (targetParent instanceof AbstractOrderedLayout) {
				ComponentContainer oldParent = (ComponentContainer)sourceItemId.getParent(); 
				AbstractOrderedLayout layout = (AbstractOrderedLayout) targetParent;
				{
					EditorWindow win = (EditorWindow) oldParent.getWindow();
					win.queueOperation(new ComponentUndoableOperation(win, sourceItemId, oldParent, layout));
				}
				oldParent.removeComponent(sourceItemId);

				// The index is read after removal, so a shift within the same layout is already
				// applied. For example, in [A,B,C], dragging A above C leaves [B,C], C's index is
				// 1, and the result is [B,A,C].
				int idx = layout.getComponentIndex(targetItemId);
				layout.addComponent(sourceItemId, idx);
			}
		} else {
			ComponentContainer targetParent = (ComponentContainer) targetItemId
					.getParent();
			if (targetParent instanceof AbstractOrderedLayout) {
				ComponentContainer oldParent = (ComponentContainer)sourceItemId.getParent(); 
				AbstractOrderedLayout layout = (AbstractOrderedLayout) targetParent;
				
				{
					EditorWindow win = (EditorWindow) oldParent.getWindow();
					win.queueOperation(new ComponentUndoableOperation(win, sourceItemId, oldParent, layout));
				}
				
				oldParent.removeComponent(sourceItemId);

				int idx = layout.getComponentIndex(targetItemId);
				// For example, in [A,B,C], dragging C below A leaves [A,B] with A at 0, and
				// inserting at 1 gives [A,C,B].
				layout.addComponent(sourceItemId, idx + 1);
			}
		}
		
		// Select the just dragged component
		
		EditorWindow win = (EditorWindow) sourceItemId.getWindow();
		win.getEditorTools().setActiveComponent(sourceItemId);
	}

	/**
	 * Tells the user the drop failed. It is used when no container target is found or when a
	 * generic container throws on add.
	 */
	private void componentCouldNotBeDroppedThere() {
		tree.getEditorTools().getWindow().showNotification("Sorry!", "Apparently that component could not be added there...", 3);
	}
	
	/**
	 * Creates a component from a palette icon and inserts it. A MIDDLE drop on a container item
	 * adds it into that container. An above or below drop adds it into the item's parent
	 * container, next to the hovered item.
	 */
	private void handleDropFromComponentPalette(DragAndDropEvent event) {
		Tree.TreeTargetDetails details = (Tree.TreeTargetDetails) event.getTargetDetails();

		ComponentContainer layout;

		if (details.getItemIdOver() instanceof ComponentContainer
				&& details.getDropLocation() == VerticalDropLocation.MIDDLE) {
			layout = (ComponentContainer) details.getItemIdOver();
		} else if (details.getItemIdInto() instanceof ComponentContainer && details.getDropLocation() != VerticalDropLocation.MIDDLE) {
			layout = (ComponentContainer) details.getItemIdInto();
		} else {
			componentCouldNotBeDroppedThere();
			return;
		}

		Transferable transferable = event.getTransferable();

		ComponentIcon icon = (ComponentIcon) transferable
				.getData("component");

		Component comp;
		
		if(icon instanceof AddonComponentIcon) {
			comp = ComponentInitializer.initializeAddon(((AddonComponentIcon)icon).getClassName());
		} else {
			comp = ComponentInitializer.initializeComponent(icon
				.getComponentClass());
		}
		
		if (layout instanceof AbstractOrderedLayout) {
			AbstractOrderedLayout ordered = (AbstractOrderedLayout) layout;

			// A drop into the container item's middle appends at the end. Otherwise getItemIdAfter
			// gives the preceding sibling, or null at the top.
			if (layout == details.getItemIdOver()) {
				ordered.addComponent(comp);
			} else {
				if (details.getItemIdAfter() == null) {
					/* Top-most */
					ordered.addComponentAsFirst(comp);
				} else {
					Component componentAfter = (Component) details
							.getItemIdAfter();

					// The new component goes right after its preceding sibling. For example, a
					// sibling at index 2 gives index 3.
					int idx = ordered.getComponentIndex(componentAfter) + 1;
					ordered.addComponent(comp, idx);
				}
			}
		} else if (layout instanceof AbsoluteLayout) {
			AbsoluteLayout absolute = (AbsoluteLayout) layout;
			absolute.addComponent(comp, "left:0px;top:0px");
		} else if (layout instanceof GridLayout) {
			GridLayout grid = (GridLayout) layout;
			grid.addComponent(comp);
		} else if (layout instanceof TabSheet) {
			TabSheet tabs = (TabSheet) layout;

			if (layout == details.getItemIdOver()) {
				tabs.addTab(comp, "Tab", null);
			} else {
				if (details.getItemIdAfter() == null) {
					/* Top-most */
					tabs.addTab(comp, "Tab", null, 0);
				} else {
					Component componentAfter = (Component) details
							.getItemIdAfter();

					// Tab positions are used instead of component indices, with the same
					// after-the-sibling rule.
					TabSheet.Tab t = tabs.getTab(componentAfter);
					int idx = tabs.getTabPosition(t)+1;
					
					tabs.addTab(comp, "Tab", null, idx);
				}
			}
		} else {
			// If the add fails, the new component is discarded with no undo record.
			try {
				layout.addComponent(comp);
			} catch(Exception e) {
				componentCouldNotBeDroppedThere();
				return;
			}
		}

		// The window is reached through the new component, so this must follow a successful add.
		EditorWindow win = (EditorWindow) comp.getWindow();
		win.getEditorTools().setActiveComponent(comp);
		win.queueOperation(new ComponentUndoableOperation(win, comp, layout, true));
	}
	
	@Override
	public void drop(DragAndDropEvent event) {
		Transferable transferable = event.getTransferable();

		// Sources other than the tree or the palette are ignored.
		if (transferable.getSourceComponent() == tree) {
			handleInternalDrop(event);
		} else if (transferable.getSourceComponent() instanceof ComponentPalette) {
			handleDropFromComponentPalette(event);
		} 
	}
	
	@Override
	public AcceptCriterion getAcceptCriterion() {
		Tree.TargetItemAllowsChildren onContainer = Tree.TargetItemAllowsChildren.get();
		// The middle of an item that allows children, meaning a drop into a container.
		And middleOfContainer = new And(onContainer, AbstractSelect.VerticalLocationIs.MIDDLE);

		Not isNotRoot = new Not(tree.getIsRootCriterion());
		Not isNotChildOfRoot = new Not(tree.getIsChildOfRootCriterion());
		Not onComponent = new Not(onContainer);
		// Above or below an item that does not allow children, and not next to an item matched by
		// the tree's child-of-root criterion. Drops beside a container item are not accepted.
		And besideAComponent = new And(onComponent, isNotChildOfRoot, 
				new Or(AbstractSelect.VerticalLocationIs.BOTTOM, AbstractSelect.VerticalLocationIs.TOP));
		
		Or inOrOnContainer = new Or(middleOfContainer, besideAComponent); 
		
		// Rejects dropping an item onto itself.
		Not targetItemIsNotSourceItem = new Not(ItemSourceIsTarget.get());
		return new And(isNotRoot, inOrOnContainer, targetItemIsNotSourceItem); 
	}
}
