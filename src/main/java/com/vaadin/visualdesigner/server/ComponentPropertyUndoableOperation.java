package com.vaadin.visualdesigner.server;

import com.vaadin.ui.Component;
import com.vaadin.visualdesigner.model.ComponentProperties.ComponentProperty;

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
	}

	@Override
	public void undo() {
		apply(newValue, oldValue);
	}

	@Override
	public void redo() {
		apply(oldValue, newValue);
	}

	private void apply(String current, String value) {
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
