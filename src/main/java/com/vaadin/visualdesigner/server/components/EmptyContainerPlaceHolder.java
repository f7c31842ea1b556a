/*
 * Stands in for an empty component container in the editor. It renders as its own placeholder
 * widget while holding the real container, and swaps that container into its own slot in the
 * parent once the container gains a child. Children reach the container through addComponent,
 * called directly or from the drop handler, which handles palette icons, hierarchy items and
 * layout drags. Each handled drop queues an undoable operation on the editor window.
 */
package com.vaadin.visualdesigner.server.components;

import com.vaadin.event.Transferable;
import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.DropTarget;
import com.vaadin.event.dd.TargetDetails;
import com.vaadin.event.dd.TargetDetailsImpl;
import com.vaadin.event.dd.acceptcriteria.AcceptAll;
import com.vaadin.event.dd.acceptcriteria.AcceptCriterion;
import com.vaadin.ui.AbstractComponentContainer;
import com.vaadin.ui.Accordion;
import com.vaadin.ui.ClientWidget;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.TabSheet;
import com.vaadin.visualdesigner.server.ComponentHierarchy;
import com.vaadin.visualdesigner.server.ComponentInitializer;
import com.vaadin.visualdesigner.server.ComponentPalette;
import com.vaadin.visualdesigner.server.ComponentUndoableOperation;
import com.vaadin.visualdesigner.server.EditorWindow;
import com.vaadin.visualdesigner.server.client.ui.VEmptyContainerPlaceHolder;

import fi.jasoft.dragdroplayouts.events.LayoutBoundTransferable;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Ghost layout that is shown instead of empty layouts/containers.
 */
@SuppressWarnings("serial")
@ClientWidget(VEmptyContainerPlaceHolder.class)
public class EmptyContainerPlaceHolder extends AbstractComponentContainer
implements DropTarget {

	/**
	 * The represented container; children are added to it, never to this placeholder.
	 */
	private final ComponentContainer instance;


	public EmptyContainerPlaceHolder(final ComponentContainer container) {
		instance = container;
	}

	public EmptyContainerPlaceHolder(final ComponentContainer container, final String width, final String height) {
		this(container);
		setWidth(width);
		setHeight(height);
	}

	/**
	 * Copies this placeholder's width and height, with units, onto the container, then has the
	 * parent put the container in this placeholder's place. It needs an attached placeholder whose
	 * parent is a ComponentContainer, or the cast or the parent call fails.
	 */
	private void swap() {
		ComponentContainer parent = (ComponentContainer)getParent();
		instance.setWidth(getWidth(), getWidthUnits());
		instance.setHeight(getHeight(), getHeightUnits());
		parent.replaceComponent(this, instance);
	}

	@Override
	public void attach() {
		super.attach();
		// Swaps only when the container is not placed anywhere yet and already has a child, for
		// example one added while this placeholder was detached.
		if (instance.getParent() == null &&
				instance.getComponentIterator().hasNext()) {
			swap();
		}
	}

	@Override
	public void replaceComponent(Component oldComponent, Component newComponent) {
		// not actually added anywhere
	}

	@Override
	public Iterator<Component> getComponentIterator() {
		// Always empty, because children are kept by the container rather than here.
		Set<Component> dummy = Collections.emptySet();
		return dummy.iterator();
	}

	/**
	 * Adds the component to the represented container and replaces this
	 * placeholder with that container when attached.
	 */
	@Override
	public void addComponent(Component c) {
		// A TabSheet takes the child as a new tab captioned "Tab" with no icon.
		if (instance instanceof TabSheet) {
			((TabSheet)instance).addTab(c, "Tab", null);
		}
		else {
			instance.addComponent(c);
		}

		// Swapping needs a parent; while detached, attach performs the swap later.
		if (getParent() != null) {
			swap();
		}
	}

	private DropHandler dropHandler = new DropHandler() {

		@Override
		public AcceptCriterion getAcceptCriterion() {
			// Every drag is accepted; drop decides by its source, and other sources do nothing.
			return AcceptAll.get();
		}

		@Override
		public void drop(final DragAndDropEvent event) {
			if (event.getTransferable().getSourceComponent() instanceof ComponentPalette) {
				Transferable transferable = event.getTransferable();
				// Palette drags carry the icon under "component". An addon icon yields a component
				// built from its class name, and any other icon one built from its component
				// class.
				ComponentIcon icon = (ComponentIcon)transferable.getData("component");
				Component component = icon instanceof AddonComponentIcon
						? ComponentInitializer.initializeAddon(((AddonComponentIcon) icon).getClassName())
						: ComponentInitializer.initializeComponent(icon.getComponentClass());

				if (instance instanceof TabSheet) {
					// Set full-size layouts by default - works better than undefined size when swapping
					if (component instanceof ComponentContainer) {
						component.setSizeFull();
					}

					((TabSheet)instance).addTab(component, "Tab", null);

					if (getParent() != null) {
						swap();
					}
				}
				else {
					addComponent(component);
				}
				// The new component is queued as an add to the container.
				EditorWindow win = (EditorWindow)instance.getWindow();
				win.queueOperation(new ComponentUndoableOperation(win, component, instance, true));
			}

			else if (event.getTransferable().getSourceComponent() instanceof ComponentHierarchy) {
				// Drop at end of layout
				Component c = (Component) event.getTransferable().getData("itemId");
				// Dropping a component into itself or into one of its own descendants is ignored.
				for (Component parent = EmptyContainerPlaceHolder.this; parent != null; parent = parent.getParent()) {
					if (parent == c) {
						return;
					}
				}
				Component source = c.getParent();
				boolean reparented = false;
				// The move is queued while the placeholder is still attached, so getWindow returns
				// its window, and before the component leaves its old container.
				if (source instanceof ComponentContainer) {
					ComponentContainer sourceLayout = (ComponentContainer) source;
					EditorWindow win = (EditorWindow)getWindow();
					win.queueOperation(new ComponentUndoableOperation(win, c, sourceLayout, instance));
					sourceLayout.removeComponent(c);
					reparented = true;
				}
				addComponent(c);

				// Data transferred from Hierarchy - add/reparent to layout and post register them
				if (!reparented) {
					// the placeholder may have swapped itself out: the instance holds the window
					EditorWindow win = (EditorWindow)instance.getWindow();
					win.queueOperation(new ComponentUndoableOperation(win, c, instance, true));
				}
			}
			else if (event.getTransferable() instanceof LayoutBoundTransferable) {
				// Move components by drag and drop

				LayoutBoundTransferable transferable = (LayoutBoundTransferable) event.getTransferable();
				Component comp = transferable.getComponent();	

				// Dropping the placeholder onto itself, or an ancestor into it, does nothing.
				for (Component parent = EmptyContainerPlaceHolder.this; parent != null; parent = parent.getParent()) {
					if (parent == comp) {
						return;
					}
				}

				// Get owning layout
				Component source = event.getTransferable().getSourceComponent();
				// The drag's source component is taken as the layout that owns the dragged
				// component.
				boolean reparented = false;
				if (source instanceof ComponentContainer) {
					ComponentContainer sourceLayout = (ComponentContainer) source;
					EditorWindow win = (EditorWindow)getWindow();
					win.queueOperation(new ComponentUndoableOperation(win, comp, sourceLayout, instance));
					sourceLayout.removeComponent(comp);
					reparented = true;
				}

				// Add in the new location
				if (instance instanceof TabSheet || instance instanceof Accordion) {
					// Set full-size layouts by default - works better than undefined size when swapping
					if (comp instanceof ComponentContainer) {
						comp.setSizeFull();
					}

					((TabSheet)instance).addTab(comp, "Tab", null);

					if (getParent() != null) {
						swap();
					}
				}
				else {
					addComponent(comp);
				}

				// A component that had no owning container is queued as a plain add to the
				// container.
				if (!reparented) {
					EditorWindow win = (EditorWindow)instance.getWindow();
					win.queueOperation(new ComponentUndoableOperation(win, comp, instance, true));
				}
			}
		}
	};

	@Override
	public void setDropHandler(final DropHandler handler) {
		// Replaces the built-in handler defined above.
		this.dropHandler = handler;
	}

	@Override
	public DropHandler getDropHandler() {
		return dropHandler;
	}

	@Override
	public TargetDetails translateDropTargetDetails(
			final Map<String, Object> clientVariables) {
		// Client drop details are wrapped as they are, with this placeholder as the target.
		return new TargetDetailsImpl(clientVariables, this);
	}


	/**
	 * Gives callers the real container behind the placeholder.
	 */
	public ComponentContainer getInstance() {
		return instance;
	}

}
