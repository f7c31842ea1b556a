/*
 * Records one structural edit of the design tree so it can be replayed in either direction. Both
 * undo and redo go through transfer. It removes the component from whatever holds it now, saving
 * that slot for the opposite direction, and then reinserts the component into the target container
 * using the slot saved earlier. The window's undo-in-progress flag is set for the whole step and
 * cleared in a finally block. Placeholder containers are swapped for the container they stand for,
 * both when the operation is built and while it replays.
 */
package com.vaadin.visualdesigner.server;

import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.AbstractSplitPanel;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TabSheet;
import com.vaadin.visualdesigner.server.components.EmptyContainerPlaceHolder;

import java.util.Iterator;

/**
 * Adding, removing or moving one component. The operation may be made before or after the
 * change: it records the component's slot (index, cell, tab, position...) in the container that
 * holds it when made, and again in the container it leaves on every undo and redo, so both
 * restore the component, its container and its slot.
 */
public class ComponentUndoableOperation extends UndoableOperation {

	private final EditorWindow window;
	private final Component component;
	/** Where the component was before the operation; null for an add. */
	private final ComponentContainer from;
	/** Where it is after the operation; null for a removal. */
	private final ComponentContainer to;
	/**
	 * Each slot is filled by the constructor only when the component already sits at that end;
	 * otherwise it stays null until transfer records it. A null slot makes put fall back to a
	 * plain addComponent.
	 */
	private Slot fromSlot;
	private Slot toSlot;

	public ComponentUndoableOperation(EditorWindow window, Component component,
			ComponentContainer container, boolean added) {
		// For an add, the container is the destination and from is null. For a removal, it is the
		// source and to is null.
		this(window, component, added ? null : container, added ? container : null,
				added ? "Add " : "Remove ");
	}

	public ComponentUndoableOperation(EditorWindow window, Component component,
			ComponentContainer from, ComponentContainer to) {
		this(window, component, from, to, "Move ");
	}

	private ComponentUndoableOperation(EditorWindow window, Component component,
			ComponentContainer from, ComponentContainer to, String label) {
		super(label + component.getClass().getSimpleName());
		this.window = window;
		this.component = component;
		// A placeholder stands in for its tab sheet or accordion: the component lives in that.
		this.from = from instanceof EmptyContainerPlaceHolder
				? ((EmptyContainerPlaceHolder) from).getInstance() : from;
		this.to = to instanceof EmptyContainerPlaceHolder
				? ((EmptyContainerPlaceHolder) to).getInstance() : to;
		// Example: a removal built after the component was already removed leaves parent null, so
		// neither slot is set. Undo then calls transfer(null, from), removes nothing, and appends
		// the component to from with a null slot.
		Component parent = component.getParent();
		if (parent != null && parent == this.from) {
			fromSlot = slotOf(this.from);
		} else if (parent != null && parent == this.to) {
			toSlot = slotOf(this.to);
		}
	}

	@Override
	public void undo() {
		transfer(to, from, false);
	}

	@Override
	public void redo() {
		transfer(from, to, true);
	}

	private void transfer(ComponentContainer out, ComponentContainer in, boolean forward) {
		window.setUndoInProgress(true);
		try {
			// A placeholder that gave way to its tab sheet or accordion takes back the place of the
			// one that stands for it since the tab sheet emptied again.
			EmptyContainerPlaceHolder standIn = component instanceof EmptyContainerPlaceHolder
					&& component.getParent() == null ? findPlaceHolder(window.root,
					((EmptyContainerPlaceHolder) component).getInstance()) : null;
			if (standIn != null) {
				((ComponentContainer) standIn.getParent()).replaceComponent(standIn, component);
			}
			Component parent = component.getParent();
			// The component is taken from its actual parent, not from out. A forward step records
			// fromSlot for the next undo, and a backward step records toSlot for the next redo. A
			// null out means the component was detached at that end, so nothing is removed.
			if (out != null && parent instanceof ComponentContainer) {
				Slot slot = slotOf((ComponentContainer) parent);
				if (forward) {
					fromSlot = slot;
				} else {
					toSlot = slot;
				}
				take((ComponentContainer) parent);
			}
			if (in != null) {
				// A null in, as for redoing a removal, leaves the component detached.
				put(in, forward ? toSlot : fromSlot);
			}
			// The component is selected if it is still attached, otherwise the container it left.
			// If both are null, the selection is left unchanged.
			Component active = component.getParent() != null ? component : out;
			if (active != null && window.getEditorTools() != null) {
				window.getEditorTools().setActiveComponent(active);
			}
		} finally {
			window.setUndoInProgress(false);
		}
	}

	/**
	 * Only the fields the matched container kind uses are set. Any other container yields a slot
	 * with every field at its default, which put treats like the matching kind if one exists.
	 */
	private Slot slotOf(ComponentContainer container) {
		Slot slot = new Slot();
		if (container instanceof Panel) {
			slot.content = true;
		} else if (container instanceof TabSheet) {
			TabSheet tabSheet = (TabSheet) container;
			TabSheet.Tab tab = tabSheet.getTab(component);
			slot.index = tabSheet.getTabPosition(tab);
			slot.text = tab.getCaption();
		} else if (container instanceof AbsoluteLayout) {
			// The position is saved as a CSS string such as "left:20px;top:20px" and passed back
			// unchanged to addComponent in put.
			slot.text = ((AbsoluteLayout) container).getPosition(component).getCSSString();
		} else if (container instanceof GridLayout) {
			GridLayout.Area area = ((GridLayout) container).getComponentArea(component);
			slot.column = area.getColumn1();
			slot.row = area.getRow1();
		} else if (container instanceof AbstractSplitPanel) {
			slot.first = ((AbstractSplitPanel) container).getFirstComponent() == component;
		} else if (container instanceof AbstractOrderedLayout) {
			AbstractOrderedLayout layout = (AbstractOrderedLayout) container;
			slot.index = layout.getComponentIndex(component);
			slot.alignment = layout.getComponentAlignment(component);
			slot.expandRatio = layout.getExpandRatio(component);
		}
		return slot;
	}

	private void take(ComponentContainer container) {
		// A panel holds its content rather than child components, so it is emptied by clearing the
		// content.
		if (container instanceof Panel) {
			((Panel) container).setContent(null);
		} else {
			container.removeComponent(component);
		}
	}

	private void put(ComponentContainer container, Slot slot) {
		if (slot == null) {
			container.addComponent(component);
		} else if (slot.content && container instanceof Panel) {
			((Panel) container).setContent((ComponentContainer) component);
		} else if (container instanceof TabSheet) {
			TabSheet tabSheet = (TabSheet) container;
			// The saved index is clamped to the current tab count. Example: index 3 on a sheet
			// that now holds 2 tabs adds the tab at position 2, the end. The caption is restored
			// and the icon is left null.
			tabSheet.addTab(component, slot.text, null,
					Math.min(slot.index, tabSheet.getComponentCount()));
		} else if (container instanceof AbsoluteLayout) {
			((AbsoluteLayout) container).addComponent(component, slot.text);
		} else if (container instanceof GridLayout) {
			// If the saved cell is taken or outside the grid, the component falls back to the
			// grid's default placement instead of failing the undo.
			try {
				((GridLayout) container).addComponent(component, slot.column, slot.row);
			} catch (GridLayout.OverlapsException | GridLayout.OutOfBoundsException e) {
				container.addComponent(component);
			}
		} else if (container instanceof AbstractSplitPanel) {
			if (slot.first) {
				((AbstractSplitPanel) container).setFirstComponent(component);
			} else {
				((AbstractSplitPanel) container).setSecondComponent(component);
			}
		} else if (container instanceof AbstractOrderedLayout) {
			AbstractOrderedLayout layout = (AbstractOrderedLayout) container;
			// The index is clamped as for tabs. Alignment and expand ratio are set after the add
			// because both need the component to be in the layout already.
			layout.addComponent(component, Math.min(slot.index, layout.getComponentCount()));
			layout.setComponentAlignment(component, slot.alignment);
			layout.setExpandRatio(component, slot.expandRatio);
		} else {
			container.addComponent(component);
		}
		// An emptied tab sheet or accordion comes back in place of its placeholder.
		EmptyContainerPlaceHolder placeHolder = container.getParent() == null
				? findPlaceHolder(window.root, container) : null;
		if (placeHolder != null && placeHolder.getParent() instanceof ComponentContainer) {
			// The placeholder's size is copied before the swap, so the restored container takes
			// the size the placeholder had in the tree.
			container.setWidth(placeHolder.getWidth(), placeHolder.getWidthUnits());
			container.setHeight(placeHolder.getHeight(), placeHolder.getHeightUnits());
			((ComponentContainer) placeHolder.getParent()).replaceComponent(placeHolder, container);
		}
	}

	/**
	 * Searches depth first from c and returns the first placeholder whose instance is this exact
	 * container, compared by identity. It returns null when none is found.
	 */
	static EmptyContainerPlaceHolder findPlaceHolder(Component c, ComponentContainer instance) {
		if (c instanceof EmptyContainerPlaceHolder
				&& ((EmptyContainerPlaceHolder) c).getInstance() == instance) {
			return (EmptyContainerPlaceHolder) c;
		}
		if (c instanceof ComponentContainer) {
			Iterator<Component> i = ((ComponentContainer) c).getComponentIterator();
			while (i.hasNext()) {
				EmptyContainerPlaceHolder placeHolder = findPlaceHolder(i.next(), instance);
				if (placeHolder != null) {
					return placeHolder;
				}
			}
		}
		return null;
	}

	/**
	 * A component's place in its container.
	 */
	private static class Slot {
		/**
		 * -1 marks no saved position. Only the tab sheet and ordered layout branches of slotOf
		 * overwrite it.
		 */
		int index = -1;
		String text;
		int column;
		int row;
		boolean first;
		boolean content;
		Alignment alignment;
		float expandRatio;
	}
}
