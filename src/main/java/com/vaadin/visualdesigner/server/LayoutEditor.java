package com.vaadin.visualdesigner.server;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;
import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.ClientWidget;
import com.vaadin.ui.Component;
import com.vaadin.visualdesigner.server.client.ui.VLayoutEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Server side of the design surface's editor: paints the active component so the browser can
 * outline it, and reads what the browser reports: a selected or deleted component, the active
 * component's size in pixels and the snapped position of a moved component.
 */
@ClientWidget(VLayoutEditor.class)
public class LayoutEditor extends AbstractComponent {

	private final List<ComponentSelectListener> selectListeners = new ArrayList<ComponentSelectListener>();
	private final List<ComponentDeleteListener> deleteListeners = new ArrayList<ComponentDeleteListener>();

	private Component activeComponent;
	/**
	 * -1 until the browser first reports a size.
	 */
	private int activeComponentWidth = -1;
	private int activeComponentHeight = -1;
	/** -1 means no snap. */
	private int snapLeft = -1;
	private int snapTop = -1;

	public void addListener(ComponentSelectListener listener) {
		selectListeners.add(listener);
	}

	public void addListener(ComponentDeleteListener listener) {
		deleteListeners.add(listener);
	}

	/**
	 * Repaints only on a change, so reselecting the same component sends nothing.
	 */
	public void setActiveComponent(Component component) {
		if (component != activeComponent) {
			activeComponent = component;
			requestRepaint();
		}
	}

	public int getActiveComponentWidth() {
		return activeComponentWidth;
	}

	public int getActiveComponentHeight() {
		return activeComponentHeight;
	}

	public int getAbsoluteLeftSnappingPosition() {
		return snapLeft;
	}

	public int getAbsoluteTopSnappingPosition() {
		return snapTop;
	}

	/** Forgets the snapping position once the drop it was reported with is handled. */
	public void clearSnappingPosition() {
		snapLeft = -1;
		snapTop = -1;
	}

	@Override
	public void paintContent(PaintTarget target) throws PaintException {
		super.paintContent(target);
		if (activeComponent != null) {
			// Without an active component nothing is painted, and the browser keeps its current
			// mark.
			target.addAttribute(VLayoutEditor.ATTR_ACTIVE, activeComponent);
		}
	}

	@Override
	public void changeVariables(Object source, Map<String, Object> variables) {
		super.changeVariables(source, variables);
		// Sizes and snapping come first, so listeners of the same request see them.
		activeComponentWidth = intVariable(variables, VLayoutEditor.VAR_WIDTH, activeComponentWidth);
		activeComponentHeight = intVariable(variables, VLayoutEditor.VAR_HEIGHT, activeComponentHeight);
		snapLeft = intVariable(variables, VLayoutEditor.VAR_SNAP_LEFT, snapLeft);
		snapTop = intVariable(variables, VLayoutEditor.VAR_SNAP_TOP, snapTop);

		// Anything but a component under this name, null included, is ignored.
		if (variables.get(VLayoutEditor.VAR_SELECTED) instanceof Component) {
			Component c = (Component) variables.get(VLayoutEditor.VAR_SELECTED);
			// Listeners are told from a copy, so one may add or remove listeners while being told.
			for (ComponentSelectListener l : new ArrayList<ComponentSelectListener>(selectListeners)) {
				l.componentSelect(c);
			}
		}
		if (variables.get(VLayoutEditor.VAR_DELETE) instanceof Component) {
			Component c = (Component) variables.get(VLayoutEditor.VAR_DELETE);
			for (ComponentDeleteListener l : new ArrayList<ComponentDeleteListener>(deleteListeners)) {
				l.componentDelete(c);
			}
		}
	}

	private static int intVariable(Map<String, Object> variables, String name, int current) {
		Object value = variables.get(name);
		// A missing variable keeps the current value. A value that is no integer throws
		// NumberFormatException.
		return value == null ? current : Integer.parseInt(value.toString());
	}

	/**
	 * Told when a component is selected on the design surface.
	 */
	public interface ComponentSelectListener {
		public void componentSelect(Component component);
	}

	/**
	 * Told when the user asks to delete a component on the design surface.
	 */
	public interface ComponentDeleteListener {
		public void componentDelete(Component component);
	}
}
