package com.vaadin.visualdesigner.server;

import com.vaadin.data.Property;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.visualdesigner.model.ComponentProperties;
import com.vaadin.visualdesigner.model.ComponentProperties.ComponentProperty;
import com.vaadin.visualdesigner.server.components.PropertyEditorSplitPanel;

/**
 * The tools beside the design surface: the palette above, then the component tree and the
 * properties editor in a split panel. It applies every property change made through the window
 * and keeps one active component shown by the tree, the properties editor and the surface.
 */
public class EditorTools extends CustomComponent implements PropertyChangeManager.ComponentPropertyListener {

	private final LayoutEditor layoutEditor = new LayoutEditor();
	private final ComponentPalette palette = new ComponentPalette();
	private final ComponentHierarchy hierarchy;
	private final TabularPropertiesEditor propertiesEditor;
	private Component activeComponent;

	public EditorTools(RootComponent root, EditorWindow window) {
		setSizeFull();
		hierarchy = new ComponentHierarchy(root, layoutEditor, this, palette);
		// The root is the tree's top item: the design's items hang below it, and the tree's drop
		// criteria and styles single it out.
		hierarchy.addItem(root).getItemProperty(hierarchy.PROPERTY_NAME).setValue(
				hierarchy.getComponentName(root));
		// Selecting in the tree activates the component. Null and non-component values are
		// ignored, so deselecting keeps the last component active.
		hierarchy.addListener(new Property.ValueChangeListener() {
			public void valueChange(Property.ValueChangeEvent event) {
				Object value = hierarchy.getValue();
				if (value instanceof Component && value != activeComponent) {
					setActiveComponent((Component) value);
				}
			}
		});
		// Registered before the properties editor, so a change is applied before its fields show it.
		window.addListener(this);
		propertiesEditor = new TabularPropertiesEditor(this, window);

		PropertyEditorSplitPanel split = new PropertyEditorSplitPanel();
		split.setSplitterCaption("Properties");
		split.setFirstComponent(hierarchy);
		split.setSecondComponent(propertiesEditor);
		split.setSizeFull();

		VerticalLayout layout = new VerticalLayout();
		layout.setSizeFull();
		layout.addComponent(palette);
		layout.addComponent(split);
		// The split panel takes all the height the palette leaves.
		layout.setExpandRatio(split, 1);
		// The surface's editor has no visible part of its own.
		layoutEditor.setWidth("0px");
		layoutEditor.setHeight("0px");
		// It must still be attached so that it is painted and receives what the browser sends.
		layout.addComponent(layoutEditor);
		setCompositionRoot(layout);
	}

	public ComponentHierarchy getComponentHierarchy() {
		return hierarchy;
	}

	public LayoutEditor getLayoutEditor() {
		return layoutEditor;
	}

	public ComponentPalette getComponentPalette() {
		return palette;
	}

	public String getComponentName(Component component) {
		return hierarchy.getComponentName(component);
	}

	/**
	 * Restores a name, e.g. of a pasted component's child; a taken name is replaced by a new one.
	 */
	public void setComponentName(Component component, String name) {
		// A null name leaves the component's name as it is.
		if (name != null) {
			// true lets the tree pick a new name instead of refusing a taken one.
			hierarchy.setComponentName(component, name, true);
		}
	}

	public Component findComponent(String name) {
		return hierarchy.getComponent(name);
	}

	/**
	 * The one place selection ends up: the properties editor, the surface and the tree show the
	 * component.
	 */
	public void setActiveComponent(Component component) {
		// Null is ignored, so the last active component stays active.
		if (component == null) {
			return;
		}
		// Assigned before the tree's value is set. The tree's listener then finds the component
		// already active and does not call back.
		activeComponent = component;
		propertiesEditor.setComponent(component);
		layoutEditor.setActiveComponent(component);
		// A component with no item in the tree stays active but is not selected there.
		if (hierarchy.getValue() != component && hierarchy.containsId(component)) {
			hierarchy.setValue(component);
		}
	}

	/**
	 * Applies a change to the component. A refused value, such as a taken name or a grid cell out
	 * of range, leaves the component as it was and is thrown on, so the window queues nothing.
	 */
	public void componentPropertyChange(Component component, ComponentProperty property,
			String oldValue, String newValue) {
		try {
			// The tree keeps names unique. false makes a taken name an error instead of replacing
			// it.
			if (property == ComponentProperties.NAME) {
				hierarchy.setComponentName(component, newValue, false);
			} else {
				property.setValueFromString(component, newValue);
			}
		} catch (Exception e) {
			System.err.println("Could not set " + property + " to " + newValue + ": " + e);
			// Any failure, including a runtime one from the property, is rethrown with the cause
			// attached.
			throw new IllegalArgumentException("Refused " + property + ": " + newValue, e);
		}
	}
}
