package com.vaadin.visualdesigner.server.dd;

import com.vaadin.event.Transferable;
import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.acceptcriteria.AcceptCriterion;
import com.vaadin.event.dd.acceptcriteria.Not;
import com.vaadin.terminal.gwt.client.ui.dd.HorizontalDropLocation;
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
import com.vaadin.visualdesigner.server.layouts.EditableTabSheet;

import fi.jasoft.dragdroplayouts.DDTabSheet;
import fi.jasoft.dragdroplayouts.events.HorizontalLocationIs;
import fi.jasoft.dragdroplayouts.events.LayoutBoundTransferable;

/**
 * Handles drops onto a DDTabSheet: palette items become new tabs, hierarchy and layout drags are
 * reparented into it, and drags from the tab bar reorder tabs.
 */
public class TabSheetDropHandler implements DropHandler {

	private final DDTabSheet tabSheet;

	public TabSheetDropHandler(DDTabSheet ts) {
		this.tabSheet = ts;
	}

	public AcceptCriterion getAcceptCriterion() {
		// Center drops are refused, so the drop location is expected to be LEFT or RIGHT.
		return new Not(HorizontalLocationIs.CENTER);
	}

	public void drop(DragAndDropEvent event) {
		DDTabSheet.TabSheetTargetDetails details = (DDTabSheet.TabSheetTargetDetails) event
				.getTargetDetails();
		// ts is used only to stop a component being dropped into itself or its children; all tab
		// changes go to the field tabSheet.
		EditableTabSheet ts = (EditableTabSheet) details.getTarget();

		Component source = event.getTransferable().getSourceComponent();

		// New component, init and add to tabsheet
		Component c = null;
		if (source instanceof ComponentPalette) {
			Transferable transferable = event.getTransferable();
			ComponentIcon icon = (ComponentIcon) transferable
					.getData("component");
			HorizontalDropLocation location = details.getDropLocation();
			// idx is the tab the pointer is over; a RIGHT drop inserts after it, at idx + 1.
			int idx = details.getOverIndex();

			if (icon instanceof AddonComponentIcon)
				c = ComponentInitializer
						.initializeAddon(((AddonComponentIcon) icon)
								.getClassName());
			else
				c = ComponentInitializer.initializeComponent(icon
						.getComponentClass());

			// Ensure that ComponentContainer are full size
			if (c instanceof ComponentContainer)
				c.setSizeFull();

			TabSheet.Tab tab = null;
			if (location == HorizontalDropLocation.LEFT) {
				tab = tabSheet.addTab(c, "Tab", null, idx);
			} else if (location == HorizontalDropLocation.RIGHT) {
				tab = tabSheet.addTab(c, "Tab", null, idx + 1);
			} else {
				// Appends the tab when the location is neither LEFT nor RIGHT.
				tab = tabSheet.addTab(c, "Tab", null);
			}

			// Add an undoable operation to the queue
			EditorWindow win = (EditorWindow) source.getWindow();
			win.queueOperation(new ComponentUndoableOperation(win, c,
					tabSheet, true));

			// Selection happens after the undo operation is queued.
			tabSheet.setSelectedTab(tab.getComponent());

		}

		// Dragged from ComponentHierarchy
		else if (source instanceof ComponentHierarchy) {
			c = (Component) event.getTransferable().getData("itemId");
			// prevent moving component onto itself or its children
			Component parent = tabSheet;
			// Walks up from the tab sheet through its ancestors; if the dragged component is one
			// of them, dropping would nest it inside itself, so the drop is ignored.
			while (parent != null) {
				if (parent == c)
					return;
				else
					parent = parent.getParent();
			}

			boolean reparented = false;

			// When c has a container, one operation records both the old parent and the
			// new one, and reparented keeps a second operation from being queued below.
			if (c.getParent() instanceof ComponentContainer) {
				ComponentContainer sourceLayout = (ComponentContainer) c.getParent();
				// Add an undoable operation to the queue
				EditorWindow win = (EditorWindow) sourceLayout.getWindow();
				win.queueOperation(new ComponentUndoableOperation(win, c,
						sourceLayout, tabSheet));

				// The component is removed from its old parent before it is added as a tab.
				sourceLayout.removeComponent(c);
				reparented = true;
			}

			HorizontalDropLocation location = details.getDropLocation();
			int idx = details.getOverIndex();

			if (location == HorizontalDropLocation.LEFT) {
				tabSheet.addTab(c, "Tab", null, idx);
			} else if (location == HorizontalDropLocation.RIGHT) {
				tabSheet.addTab(c, "Tab", null, idx + 1);
			}

			if (!reparented) {
				// Add an undoable operation to the queue
				EditorWindow win = (EditorWindow) source.getWindow();
				win.queueOperation(new ComponentUndoableOperation(win, c,
						tabSheet, true));
			}
		}

		// Dragged from within a tabSheet, reorder
		else if (event.getTransferable().getSourceComponent() == tabSheet) {
			LayoutBoundTransferable transferable = (LayoutBoundTransferable) event
					.getTransferable();
			c = transferable.getComponent();
			TabSheet.Tab tab = tabSheet.getTab(c);
			HorizontalDropLocation location = details.getDropLocation();
			int idx = details.getOverIndex();

			if (location == HorizontalDropLocation.LEFT) {
				// setTabPosition works on the list with the tab already taken out. Example: tabs A
				// B C D, moving A (0) LEFT of D (3) ends at 2, one slot less; moving D (3) LEFT of
				// A (0) ends at 0.
				int originalIndex = tabSheet.getTabPosition(tab);
				if (originalIndex > idx)
					tabSheet.setTabPosition(tab, idx);
				else
					tabSheet.setTabPosition(tab, idx - 1);
			} else if (location == HorizontalDropLocation.RIGHT) {
				int originalIndex = tabSheet.getTabPosition(tab);
				// RIGHT mirrors LEFT: moving A (0) RIGHT of C (2) ends at 2; moving D (3) RIGHT of
				// A (0) ends at 1.
				if (originalIndex > idx)
					tabSheet.setTabPosition(tab, idx + 1);
				else
					tabSheet.setTabPosition(tab, idx);
			}
		}

		// From another layout
		else {
			LayoutBoundTransferable transferable = (LayoutBoundTransferable) event
					.getTransferable();
			c = transferable.getComponent();
			// prevent moving onto itself or into its own children
			for (Component parent = ts; parent != null; parent = parent.getParent())
				if (parent == c)
					return;

			// Add an undoable operation to the queue
			EditorWindow win = (EditorWindow) source.getWindow();
			// The undo operation is queued before the component leaves its source container, while
			// it is still attached there.
			win.queueOperation(new ComponentUndoableOperation(win, c,
					(ComponentContainer) transferable.getSourceComponent(),
					tabSheet));

			((ComponentContainer) transferable.getSourceComponent())
					.removeComponent(c);

			HorizontalDropLocation location = details.getDropLocation();
			int idx = details.getOverIndex();

			if (location == HorizontalDropLocation.LEFT) {
				tabSheet.addTab(c, "Tab", null, idx);
			} else if (location == HorizontalDropLocation.RIGHT) {
				tabSheet.addTab(c, "Tab", null, idx + 1);
			}
		}

		// c stays null only when the drag yielded no component.
		if (c != null) {
			tabSheet.setSelectedTab(c);
			EditorWindow win = (EditorWindow) tabSheet.getWindow();
			win.getEditorTools().setActiveComponent(tabSheet);
		}
	}

}
