/*
 * Handles drops onto an editable absolute layout in the designer and turns each one into a placed
 * component. drop decides where the drag came from: a move within the same layout, a new component
 * from the palette, a component from another drag-and-drop layout, or a node in the hierarchy
 * tree. Each path places or repositions the component, records an undoable change through the
 * editor window, and the result becomes the active component. For moves inside the layout, pixel
 * coordinates are converted back into the position's existing anchors and units. fireMoveDrop
 * builds a new drop event from mouse-down and mouse-up details, or from snapping positions, and
 * then calls drop.
 */
package com.vaadin.visualdesigner.server.dd;

import com.vaadin.event.Transferable;
import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.acceptcriteria.AcceptAll;
import com.vaadin.event.dd.acceptcriteria.AcceptCriterion;
import com.vaadin.terminal.Sizeable;
import com.vaadin.terminal.gwt.client.MouseEventDetails;
import com.vaadin.ui.AbsoluteLayout.ComponentPosition;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.Panel;
import com.vaadin.visualdesigner.model.ComponentProperties.ComponentProperty;
import com.vaadin.visualdesigner.model.VaadinComponentProperties;
import com.vaadin.visualdesigner.server.ComponentHierarchy;
import com.vaadin.visualdesigner.server.ComponentInitializer;
import com.vaadin.visualdesigner.server.ComponentPalette;
import com.vaadin.visualdesigner.server.ComponentUndoableOperation;
import com.vaadin.visualdesigner.server.EditorWindow;
import com.vaadin.visualdesigner.server.LayoutEditor;
import com.vaadin.visualdesigner.server.components.AddonComponentIcon;
import com.vaadin.visualdesigner.server.components.ComponentIcon;
import com.vaadin.visualdesigner.server.components.LayoutPlaceHolder;
import com.vaadin.visualdesigner.server.layouts.EditableAbsoluteLayout;

import fi.jasoft.dragdroplayouts.DDAbsoluteLayout.AbsoluteLayoutTargetDetails;
import fi.jasoft.dragdroplayouts.events.LayoutBoundTransferable;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the layout it was created for. drop reads its target from each event instead, while this
 * field is used for window lookups, for palette additions and by fireMoveDrop.
 */
public class AbsoluteLayoutDropHandler implements DropHandler {
	private EditableAbsoluteLayout layout;

	public AbsoluteLayoutDropHandler(EditableAbsoluteLayout layout) {
		this.layout = layout;
	}

	/**
	 * Converts the horizontal anchor to a pixel offset from the layout's left edge. A left value
	 * is scaled by its unit's pixel size, a right value is measured back from the layout width,
	 * and no anchor gives 0. Example: right at 20px in a 400px layout with a 100px component gives
	 * 400 - 100 - 20 = 280.
	 */
	private float getPixelLeft(EditableAbsoluteLayout layout,
			int componentPixelWidth, ComponentPosition position) {
		float left = 0;
		if (position.getLeftValue() != null) {
			// anchored to left
			float unitInPixels = layout.getWidthUnitInPixels(position
					.getLeftUnits());
			left = position.getLeftValue() * unitInPixels;
		} else if (position.getRightValue() != null) {
			// anchored to right
			float unitInPixels = layout.getWidthUnitInPixels(position
					.getRightUnits());
			left = layout.getPixelWidth() - componentPixelWidth
					- (position.getRightValue() * unitInPixels);
		}
		return left;
	}

	/**
	 * Vertical counterpart of getPixelLeft, using heights and the top or bottom anchor; with
	 * neither anchor set the result is 0.
	 */
	private float getPixelTop(EditableAbsoluteLayout layout,
			int componentPixelHeight, ComponentPosition position) {
		float top = 0;
		if (position.getTopValue() != null) {
			// anchored to top
			float unitInPixels = layout.getHeightUnitInPixels(position
					.getTopUnits());
			top = position.getTopValue() * unitInPixels;
		} else if (position.getBottomValue() != null) {
			// anchored to bottom
			float unitInPixels = layout.getHeightUnitInPixels(position
					.getBottomUnits());
			top = layout.getPixelHeight() - componentPixelHeight
					- (position.getBottomValue() * unitInPixels);
		}
		return top;
	}

	/**
	 * Rewrites the left value, in its existing units, for the new pixel x. Only for a
	 * percentage-wide component is the right edge kept as well. If right is unset it is set in
	 * pixels to the space left over; if it is set it is shifted by the same pixel distance the
	 * left edge moved, in its own units.
	 */
	private void updateLeftAnchoring(EditableAbsoluteLayout layout,
			ComponentPosition position, int x, float componentPixelWidth,
			boolean isPercentage) {
		float unitInPixels = layout.getWidthUnitInPixels(position
				.getLeftUnits());
		// Example: x = 120 with a left unit of 4px stores a left value of 30.
		float left = x / unitInPixels;
		// The left value must be non-null here; movedComponent calls this only when a left value
		// exists.
		float old = position.getLeftValue() * unitInPixels;

		float diff = old - x;

		// we need to adjust also right
		// offset
		if (isPercentage)
			if (position.getRightValue() == null) {
				float right = layout.getPixelWidth() - x - componentPixelWidth;
				position.setRight(right, Sizeable.UNITS_PIXELS);
			} else {
				float rightUnitsInPixels = layout
						.getWidthUnitInPixels(position.getRightUnits());
				float rightInPixels = position.getRightValue()
						* rightUnitsInPixels;
				position.setRightValue((rightInPixels + diff)
						/ rightUnitsInPixels);
			}
		position.setLeftValue(left);
	}

	/**
	 * Stores the gap between the component's right edge and the layout's right edge, in the right
	 * anchor's units. For a percentage-wide component the left edge is also pinned to x: in pixels
	 * when left is unset, or in its own units otherwise.
	 */
	private void updateRightAnchoring(EditableAbsoluteLayout layout,
			ComponentPosition position, int x, float componentPixelWidth,
			boolean isPercentage) {
		float unitInPixels = layout.getWidthUnitInPixels(position
				.getRightUnits());
		// Example: a 400px layout, x = 250 and a 100px component leave 50px on the right.
		float newpos = layout.getPixelWidth() - x - componentPixelWidth;

		if (isPercentage) {
			if (position.getLeftValue() == null) {
				position.setLeft((float) x, Sizeable.UNITS_PIXELS);
			} else {
				float leftUnitsInPixels = layout.getWidthUnitInPixels(position
						.getLeftUnits());
				position.setLeftValue(x / leftUnitsInPixels);
			}
		}
		position.setRightValue(newpos / unitInPixels);
	}

	/**
	 * Vertical counterpart of updateLeftAnchoring: the top value gets y in its own units. For a
	 * percentage-high component the bottom is set in pixels or shifted by the same distance as the
	 * top. Here the old top is read only inside the percentage branch.
	 */
	private void updateTopAnchoring(EditableAbsoluteLayout layout,
			ComponentPosition position, int y, float componentPixelHeight,
			boolean isPercentage) {
		float unitInPixels = layout
				.getHeightUnitInPixels(position.getTopUnits());

		if (isPercentage) {
			float old = position.getTopValue() * unitInPixels;
			float diff = old - y;
			if (position.getBottomValue() == null) {
				float bottom = layout.getPixelHeight() - y
						- componentPixelHeight;
				position.setBottom(bottom, Sizeable.UNITS_PIXELS);
			} else {
				float bottomUnitsInPixels = layout
						.getHeightUnitInPixels(position.getBottomUnits());
				float bottomInPixels = position.getBottomValue()
						* bottomUnitsInPixels;
				position.setBottomValue((bottomInPixels + diff)
						/ bottomUnitsInPixels);
			}
		}
		position.setTopValue(y / unitInPixels);
	}

	/**
	 * Vertical counterpart of updateRightAnchoring; it stores the gap below the component in the
	 * bottom anchor's units.
	 */
	private void updateBottomAnchoring(EditableAbsoluteLayout layout,
			ComponentPosition position, int y, float componentPixelHeight,
			boolean isPercentage) {
		float unitInPixels = layout.getHeightUnitInPixels(position
				.getBottomUnits());
		float newpos = layout.getPixelHeight() - y - componentPixelHeight;

		if (isPercentage) {
			if (position.getTopValue() == null) {
				position.setTop((float) y, Sizeable.UNITS_PIXELS);
			} else {
				float topUnitsInPixels = layout
						.getHeightUnitInPixels(position.getTopUnits());
				position.setTopValue(y / topUnitsInPixels);
			}
		}
		position.setBottomValue(newpos / unitInPixels);
	}

	/**
	 * Handles a drag within the same layout. It works out the component's pixel size, makes sure
	 * there is one horizontal and one vertical anchor, and converts x and y into those anchors.
	 * The change is recorded with the old position string so it can be undone. Returns null when
	 * the transferable carries no component.
	 */
	private Component movedComponent(DragAndDropEvent event, int x, int y) {
		AbsoluteLayoutTargetDetails details = (AbsoluteLayoutTargetDetails) event
				.getTargetDetails();

		EditableAbsoluteLayout layout = (EditableAbsoluteLayout) details
				.getTarget();

		ComponentProperty positionProperty = VaadinComponentProperties.ABSOLUTE_POSITION;

		LayoutBoundTransferable transferable = (LayoutBoundTransferable) event
				.getTransferable();
		Component component = transferable.getComponent();

		if (component == null) {
			return null;
		}

		ComponentPosition position = layout.getPosition(component);
		// Captured before any position setter runs, so the recorded change keeps the value from
		// before the move.
		String oldValue = positionProperty.getValue(component).toString();

		float componentPixelWidth;
		float componentPixelHeight;

		// The old pixel offsets are computed before any anchor is defaulted or changed; they size
		// the slot used for relative widths and heights below.
		float oldX = getPixelLeft(layout, details.getComponentWidth(), position);
		float oldY = getPixelTop(layout, details.getComponentHeight(), position);

		if (component.getWidth() < 0)
			// undefined width: use the rendered width
			componentPixelWidth = details.getComponentWidth();
		else if (component.getWidthUnits() == Sizeable.UNITS_PIXELS)
			componentPixelWidth = component.getWidth();
		else {

			// A relative width is scaled by the share of the layout from the old left edge to the
			// layout's right side. Example: a 400px layout with oldX 100 gives a ratio of 0.75, so
			// 50 units of 4px each give 150px.
			float slotWidthInPixels = layout.getPixelWidth() - oldX;
			float slotToLayoutWidthRatio = slotWidthInPixels
					/ layout.getPixelWidth();
			float componentWidthUnitInPixels = layout.getWidthUnitInPixels(
					component.getWidthUnits());
			componentPixelWidth = component.getWidth()
					* componentWidthUnitInPixels * slotToLayoutWidthRatio;
		}

		if (component.getHeight() < 0)
			// undefined height: use the rendered height
			componentPixelHeight = details.getComponentHeight();
		else if (component.getHeightUnits() == Sizeable.UNITS_PIXELS)
			componentPixelHeight = component.getHeight();
		else {
			// Same scaling as for the width, using the space below the old top edge.
			float slotHeightInPixels = layout.getPixelHeight() - oldY;
			float slotToLayoutHeightRatio = slotHeightInPixels
					/ layout.getPixelHeight();
			float componentHeightUnitInPixels = layout
					.getHeightUnitInPixels(component.getHeightUnits());

			componentPixelHeight = component.getHeight()
					* componentHeightUnitInPixels * slotToLayoutHeightRatio;
		}

		// make sure some horizontal position is set
		if (position.getLeftValue() == null && position.getRightValue() == null) {
			// Without this default neither horizontal update would run and the horizontal position
			// would stay unset.
			position.setLeftValue(0f);
		}

		// and some vertical position is set
		if (position.getTopValue() == null
				&& position.getBottomValue() == null) {
			position.setTopValue(0f);
		}

		// update horizontal position according
		// to horizontal anchoring
		if (position.getLeftValue() != null) {
			// Left wins when both left and right are set, so only one horizontal anchor is
			// rewritten; top wins over bottom in the same way below.
			updateLeftAnchoring(layout, position, x, componentPixelWidth,
					component.getWidthUnits() == Sizeable.UNITS_PERCENTAGE);
		} else if (position.getRightValue() != null) {
			updateRightAnchoring(layout, position, x, componentPixelWidth,
					component.getWidthUnits() == Sizeable.UNITS_PERCENTAGE);
		}

		// update vertical position according
		// to vertical anchoring
		if (position.getTopValue() != null) {
			updateTopAnchoring(layout, position, y, componentPixelHeight,
					component.getHeightUnits() == Sizeable.UNITS_PERCENTAGE);
		} else if (position.getBottomValue() != null) {
			updateBottomAnchoring(layout, position, y, componentPixelHeight,
					component.getHeightUnits() == Sizeable.UNITS_PERCENTAGE);
		}

		EditorWindow win = (EditorWindow) component.getWindow();
		win.getEditorTools().setActiveComponent(component);

		// Passes the CSS captured before the move together with the new CSS.
		win.setComponentProperty(component, positionProperty, oldValue,
				position.getCSSString());

		return component;
	}

	/**
	 * Creates a new component from the palette icon stored under the "component" key. An add-on is
	 * created from its class name and a built-in component from its class. The component is placed
	 * at x and y in pixels on this handler's layout, and an undoable add is queued.
	 */
	private Component droppedFromPalette(DragAndDropEvent event, int x, int y) {
		// a new component from the palette
		Transferable transferable = event.getTransferable();
		ComponentIcon icon = (ComponentIcon) transferable
				.getData("component");
		Component component;
		if (icon instanceof AddonComponentIcon) {
			component = ComponentInitializer
					.initializeAddon(((AddonComponentIcon) icon).getClassName());
		} else {
			component = ComponentInitializer.initializeComponent(icon
					.getComponentClass());
		}
		layout.addComponent(component, "left:" + x + "px;top:" + y + "px");

		EditorWindow win = (EditorWindow) layout.getWindow();
		win.queueOperation(new ComponentUndoableOperation(win, component,
				layout, true));
		return component;
	}

	/**
	 * Moves a component dragged out of another drag-and-drop layout into this one. It returns null
	 * without changes for a placeholder, for the layout itself, for a panel whose content is this
	 * layout, and for any ancestor of this layout.
	 */
	private Component droppedFromInnerLayout(DragAndDropEvent event, int x, int y) {
		LayoutBoundTransferable transferable = (LayoutBoundTransferable) event
				.getTransferable();
		AbsoluteLayoutTargetDetails details = (AbsoluteLayoutTargetDetails) event
				.getTargetDetails();

		Component component = transferable.getComponent();

		Component source = event.getTransferable()
				.getSourceComponent();

		EditableAbsoluteLayout layout = (EditableAbsoluteLayout) details
				.getTarget();

		// When the transferable names no component, the source component itself is taken as the
		// dragged component.
		if (component == null)
			component = source;

		if (component instanceof LayoutPlaceHolder)
			return null;

		// the user may not drag the layout itself inside the same layout
		if (component.equals(layout))
			return null;
		if (component instanceof Panel) {
			Panel p = (Panel) component;
			if (p.getContent() == layout)
				return null;
		}

		// Walks up from this layout; if the dragged component is an ancestor, adding it here would
		// make it contain itself.
		for (Component parent = layout.getParent(); parent != null; parent = parent
				.getParent()) {
			if (parent == component) {
				return null;
			}
		}
		// The move is queued while the component still holds its slot in the source layout
		EditorWindow win = (EditorWindow) layout.getWindow();
		win.queueOperation(new ComponentUndoableOperation(win, component,
				(ComponentContainer) source, layout));
		// Remove the component from the source layout
		if (source instanceof ComponentContainer) {
			ComponentContainer sourceLayout = (ComponentContainer) source;
			sourceLayout.removeComponent(component);
		}
		// A percentage size would be resolved against the new layout, so it is fixed to the
		// rendered pixel size reported with the drop.
		if (component.getWidthUnits() == Sizeable.UNITS_PERCENTAGE)
			component.setWidth(details.getComponentWidth() + "px");
		if (component.getHeightUnits() == Sizeable.UNITS_PERCENTAGE)
			component.setHeight(details.getComponentHeight() + "px");
		StringBuilder css = new StringBuilder();
		css.append("left:" + x + "px");
		css.append(";");
		css.append("top:" + y + "px");
		layout.addComponent(component, css.toString());
		return component;
	}

	/**
	 * Moves a component picked in the hierarchy tree, whose item id is the component itself. The
	 * ancestor walk starts at the layout, so dropping the layout into itself is also refused.
	 */
	private Component droppedFromHierarchy(DragAndDropEvent event, int x, int y) {
		AbsoluteLayoutTargetDetails details = (AbsoluteLayoutTargetDetails) event
				.getTargetDetails();

		EditableAbsoluteLayout layout = (EditableAbsoluteLayout) details
				.getTarget();
		Component component = (Component) event.getTransferable().getData(
				"itemId");

		// An extra check that the layout is not dropped inside itself or its own descendants.
		for (Component parent = layout; parent != null; parent = parent
				.getParent()) {
			if (parent == component) {
				return null;
			}
		}

		if (component instanceof Panel) {
			Panel p = (Panel) component;
			if (p.getContent() == layout)
				return null;
		}

		// A component whose parent is a panel is left where it is.
		if (component.getParent() instanceof Panel) {
			return null;
		}

		// An existing parent container leads to a move operation queued before removal; without
		// one, the component is recorded as newly added after it is placed.
		boolean reparented = false;
		if (component.getParent() instanceof ComponentContainer) {
			ComponentContainer sourceLayout = (ComponentContainer) component
					.getParent();
			EditorWindow win = (EditorWindow) layout.getWindow();
			win.queueOperation(new ComponentUndoableOperation(win, component,
					sourceLayout, layout));

			sourceLayout.removeComponent(component);
			reparented = true;
		}
		layout.addComponent(component, "left:" + x + "px" + ";top:" + y + "px");
		if (!reparented) {
			EditorWindow win = (EditorWindow) layout.getWindow();
			win.queueOperation(new ComponentUndoableOperation(win, component,
					layout, true));
		}
		return component;
	}

	/**
	 * Tries the sources in this order: a move within the target layout, the palette, another
	 * drag-and-drop layout, then the hierarchy tree. Anything else shows a notification. A
	 * non-null result becomes the active component.
	 */
	public void drop(DragAndDropEvent event) {
		AbsoluteLayoutTargetDetails details = (AbsoluteLayoutTargetDetails) event
				.getTargetDetails();

		Component source = event.getTransferable()
				.getSourceComponent();
		EditableAbsoluteLayout layout = (EditableAbsoluteLayout) details
				.getTarget();
		// A snapping position holds for the one drop it was reported with; fireMoveDrop has read it.
		((EditorWindow) this.layout.getWindow()).getEditorTools().getLayoutEditor()
				.clearSnappingPosition();

		// Nothing happens without a source or a target, or when the dragged item is the target
		// layout itself.
		if (source == null || layout == null
				|| event.getTransferable().getData("component") == layout)
			return;

		// Pixel coordinates relative to the target layout; fireMoveDrop supplies them under
		// relativeLeft and relativeTop.
		int leftPixelPosition = details.getRelativeLeft();
		int topPixelPosition = details.getRelativeTop();

		Component component = null;
		// This check runs first, so a move within the layout never reaches the checks on
		// transferable type.
		if (layout == source)
			component = movedComponent(event, leftPixelPosition,
					topPixelPosition);
		else if (event.getTransferable().getSourceComponent() instanceof ComponentPalette) {
			component = droppedFromPalette(event, leftPixelPosition,
					topPixelPosition);
		} else if (event.getTransferable() instanceof LayoutBoundTransferable) {
			component = droppedFromInnerLayout(event, leftPixelPosition,
					topPixelPosition);
		} else if (source instanceof ComponentHierarchy) {
			component = droppedFromHierarchy(event, leftPixelPosition,
					topPixelPosition);
		} else {
			layout.getApplication().getMainWindow()
					.showNotification("Sorry! Could not drop that item there.");
			return;
		}

		// A refused drop returns null and leaves the active component unchanged.
		if (component != null) {
			EditorWindow win = (EditorWindow) component.getWindow();
			win.getEditorTools().setActiveComponent(component);
		}

	}

	/**
	 * Moves a component by firing a drop event with the moved position.
	 * 
	 * @param event
	 */
	public void fireMoveDrop(DragAndDropEvent event) {

		// The mouse-down comes with the transferable and the mouse-up with the target details;
		// without both there is no move.
		if (!event.getTransferable().getDataFlavors().contains("mouseDown")
				|| event.getTargetDetails().getData("mouseEvent") == null) {
			System.err
					.println("Cannot move component, mouseinformation is missing from event");
			return;
		}

		EditorWindow win = (EditorWindow) layout.getWindow();
		LayoutEditor editor = win.getEditorTools().getLayoutEditor();

		// A snapping position of -1 means none; any other value replaces the coordinate worked out
		// from the mouse.
		final int snapToLeft = editor.getAbsoluteLeftSnappingPosition();
		final int snapToTop = editor.getAbsoluteTopSnappingPosition();

		Component c = (Component) event.getTransferable().getData("component");
		MouseEventDetails mouseDown = MouseEventDetails.deSerialize(event
				.getTransferable().getData("mouseDown").toString());
		MouseEventDetails mouseUp = MouseEventDetails.deSerialize(event
				.getTargetDetails().getData("mouseEvent").toString());

		// The delta is mouse-down minus mouse-up, so it is subtracted from the offset. Example:
		// offset 50, down at 200 and up at 230 give moveX -30 and a new left of 80.
		int moveY = mouseDown.getClientY() - mouseUp.getClientY();
		int moveX = mouseDown.getClientX() - mouseUp.getClientX();

		// A component with no position in this layout is not moved.
		if (layout.getPosition(c) != null) {
			Map<String, Object> rawData = new HashMap<String, Object>();

			Object mouseEvent = event.getTargetDetails().getData("mouseEvent");

			EditableAbsoluteLayout.ComponentPixelData data = layout
					.getPixelDataForComponent(c);

			if (snapToLeft != -1) {
				rawData.put("relativeLeft", snapToLeft);
			} else {
				rawData.put("relativeLeft", data.getOffsetLeft() - moveX);
			}

			if (snapToTop != -1) {
				rawData.put("relativeTop", snapToTop);
			} else {
				rawData.put("relativeTop", data.getOffsetTop() - moveY);
			}

			// The rendered size is passed along with the coordinates for the target details that
			// the layout builds from this map.
			rawData.put("compHeight", data.getHeight());
			rawData.put("compWidth", data.getWidth());

			rawData.put("mouseEvent", mouseEvent);

			// The new event keeps the original transferable, so drop treats it as a move only if
			// the source is the target layout.
			DragAndDropEvent e = new DragAndDropEvent(event.getTransferable(),
					layout.translateDropTargetDetails(rawData));

			drop(e);
		}
	}

	/**
	 * Every drag is accepted on the client side; drop and its helpers do all the filtering on the
	 * server.
	 */
	public AcceptCriterion getAcceptCriterion() {
		return AcceptAll.get();
	}
}
