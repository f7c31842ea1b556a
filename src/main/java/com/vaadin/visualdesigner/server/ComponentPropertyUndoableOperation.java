package com.vaadin.visualdesigner.server;

import com.vaadin.ui.Component;
import com.vaadin.visualdesigner.model.ComponentProperties.ComponentProperty;
import com.vaadin.visualdesigner.model.ComponentProperties.ParameterlessComponentProperty;
import com.vaadin.visualdesigner.model.VaadinComponentProperties;

/**
 * One property change. Undo and redo send the value back through the change manager, so it is
 * applied again and every listener, the properties editor's fields too, shows it.
 */
public class ComponentPropertyUndoableOperation extends UndoableOperation {

	private final UndoExecutionListener undoListener;
	private final EditorTools tools;
	private final PropertyChangeManager changeManager;
	private final Component component;
	private final ComponentProperty property;
	private final String oldValue;
	private final String newValue;
	/** Size Full and Size Undefined have no value to set back: the width and height before them. */
	private final String[] sizeBefore;

	public ComponentPropertyUndoableOperation(UndoExecutionListener undoListener, EditorTools tools,
			PropertyChangeManager changeManager, Component component, ComponentProperty property,
			String oldValue, String newValue) {
		super("Change " + property.getProperty());
		this.undoListener = undoListener;
		this.tools = tools;
		this.changeManager = changeManager;
		this.component = component;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
		// The size is read when the operation is made. It must therefore be made before the
		// parameterless setter changes width and height.
		sizeBefore = property instanceof ParameterlessComponentProperty ? new String[] {
				size(VaadinComponentProperties.WIDTH), size(VaadinComponentProperties.HEIGHT) } : null;
	}

	@Override
	public void undo() {
		// The property is set back first, then width and height. Their current values are read at
		// undo time as the values being replaced.
		apply(property, newValue, oldValue);
		if (sizeBefore != null) {
			apply(VaadinComponentProperties.WIDTH, size(VaadinComponentProperties.WIDTH), sizeBefore[0]);
			apply(VaadinComponentProperties.HEIGHT, size(VaadinComponentProperties.HEIGHT), sizeBefore[1]);
		}
	}

	@Override
	public void redo() {
		// Redo sets no size, because running the parameterless setter again sets width and height
		// itself.
		apply(property, oldValue, newValue);
	}

	private String size(ComponentProperty dimension) {
		return String.valueOf(dimension.getValue(component));
	}

	private void apply(ComponentProperty property, String current, String value) {
		// Clearing the flag in finally keeps a failing change from leaving it set.
		undoListener.setUndoInProgress(true);
		try {
			// The properties editor must show this component, since it updates its own fields.
			tools.setActiveComponent(component);
			changeManager.setComponentProperty(component, property, current, value);
		} finally {
			undoListener.setUndoInProgress(false);
		}
	}
}
