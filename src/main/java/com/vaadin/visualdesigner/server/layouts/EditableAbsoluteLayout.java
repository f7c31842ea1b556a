/*
 * Absolute layout for the editor that keeps what the client reports about its rendering: its own
 * pixel size, how many pixels one of each CSS unit is worth along each axis, and the pixel box of
 * each rendered child. moveComponent combines these to turn a drag distance in pixels into new
 * position values, in whatever unit each component's position already uses. The unit tables must
 * have arrived through changeVariables before any move can be converted.
 */
package com.vaadin.visualdesigner.server.layouts;

import com.vaadin.terminal.Sizeable;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.ClientWidget;
import com.vaadin.ui.Component;
import com.vaadin.visualdesigner.server.client.layouts.VEditableAbsoluteLayout;
import com.vaadin.visualdesigner.server.dd.AbsoluteLayoutDropHandler;
import com.vaadin.visualdesigner.server.dd.GenericComponentDropHandler;

import fi.jasoft.dragdroplayouts.DDAbsoluteLayout;
import fi.jasoft.dragdroplayouts.client.ui.LayoutDragMode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@AliasComponent(AbsoluteLayout.class)
@ClientWidget(VEditableAbsoluteLayout.class)
public class EditableAbsoluteLayout extends DDAbsoluteLayout {

	private static final String VAR_PIXEL_WIDTH = "pixelWidth";
	private static final String VAR_PIXEL_HEIGHT = "pixelHeight";

	private static final String VAR_WIDTH_UNITS = "widthUnits";
	private static final String VAR_HEIGHT_UNITS = "heightUnits";

	/**
	 * Last rendered size reported by the client; 0 until the first report.
	 */
	private int pixelWidth = 0;
	private int pixelHeight = 0;

	/**
	 * Pixels per one unit, keyed by Sizeable unit constant; empty until the client sends the unit
	 * strings.
	 */
	private Map<Integer, Float> widthUnits;
	private Map<Integer, Float> heightUnits;

	/**
	 * Mutable pixel box of one child as last reported by the client: its size plus its distance
	 * from the layout's left and top edges.
	 */
	public class ComponentPixelData implements Serializable {

		private int width;
		private int height;

		private int offsetLeft;
		private int offsetTop;

		/**
		 * Container for positional data for components inside a
		 * DDAbsoluteLayout
		 * 
		 * @param width
		 *            width of the component in pixels (set automatically by
		 *            browser)
		 * @param height
		 *            height of the component in pixels (set automatically by
		 *            browser)
		 * @param offsetLeft
		 *            distance from the left border of the AbsoluteLayout in
		 *            pixels
		 * @param offsetTop
		 *            distance from the top border of the AbsoluteLayout in
		 *            pixels
		 */
		public ComponentPixelData(int width, int height, int offsetLeft,
				int offsetTop) {
			this.width = width;
			this.height = height;
			this.offsetLeft = offsetLeft;
			this.offsetTop = offsetTop;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public int getOffsetLeft() {
			return offsetLeft;
		}

		public void setOffsetLeft(int offsetLeft) {
			this.offsetLeft = offsetLeft;
		}

		public int getOffsetTop() {
			return offsetTop;
		}

		public void setOffsetTop(int offsetTop) {
			this.offsetTop = offsetTop;
		}

	}

	/**
	 * Last reported pixel box of each rendered child; an entry is replaced on each new report and
	 * never removed here.
	 */
	private Map<Component, ComponentPixelData> pixelData;

	public EditableAbsoluteLayout() {
		widthUnits = new HashMap<Integer, Float>(8);
		heightUnits = new HashMap<Integer, Float>(8);
		pixelData = new HashMap<Component, ComponentPixelData>();

		setDragMode(LayoutDragMode.CLONE);
		setDropHandler(new AbsoluteLayoutDropHandler(this));
		setDropHandler(new GenericComponentDropHandler(this));
		setSizeUndefined();
	}

	@Override
	public void changeVariables(Object source, Map variables) {
		// The superclass handles its own variables first; the keys below are read only by this
		// class.
		super.changeVariables(source, variables);

		if (variables.containsKey(VAR_PIXEL_WIDTH))
			pixelWidth = Integer.valueOf(variables.get(VAR_PIXEL_WIDTH)
					.toString());
		if (variables.containsKey(VAR_PIXEL_HEIGHT))
			pixelHeight = Integer.valueOf(variables.get(VAR_PIXEL_HEIGHT)
					.toString());
		if (variables.containsKey(VAR_WIDTH_UNITS)) {
			// Expects nine values separated by '|', in the order pixels, percentage, em, ex,
			// points, picas, inch, cm, mm. For example, a third value of 16 makes one em worth 16
			// px. Fewer than nine parts throws ArrayIndexOutOfBoundsException, and a non-numeric
			// part throws NumberFormatException.
			String[] units = variables.get(VAR_WIDTH_UNITS).toString()
					.split("\\|");
			widthUnits.put(Sizeable.UNITS_PIXELS, Float.valueOf(units[0]));
			widthUnits.put(Sizeable.UNITS_PERCENTAGE, Float.valueOf(units[1]));
			widthUnits.put(Sizeable.UNITS_EM, Float.valueOf(units[2]));
			widthUnits.put(Sizeable.UNITS_EX, Float.valueOf(units[3]));
			widthUnits.put(Sizeable.UNITS_POINTS, Float.valueOf(units[4]));
			widthUnits.put(Sizeable.UNITS_PICAS, Float.valueOf(units[5]));
			widthUnits.put(Sizeable.UNITS_INCH, Float.valueOf(units[6]));
			widthUnits.put(Sizeable.UNITS_CM, Float.valueOf(units[7]));
			widthUnits.put(Sizeable.UNITS_MM, Float.valueOf(units[8]));
		}
		if (variables.containsKey(VAR_HEIGHT_UNITS)) {
			String[] units = variables.get(VAR_HEIGHT_UNITS).toString()
					.split("\\|");
			heightUnits.put(Sizeable.UNITS_PIXELS, Float.valueOf(units[0]));
			heightUnits
					.put(Sizeable.UNITS_PERCENTAGE, Float.valueOf(units[1]));
			heightUnits.put(Sizeable.UNITS_EM, Float.valueOf(units[2]));
			heightUnits.put(Sizeable.UNITS_EX, Float.valueOf(units[3]));
			heightUnits.put(Sizeable.UNITS_POINTS, Float.valueOf(units[4]));
			heightUnits.put(Sizeable.UNITS_PICAS, Float.valueOf(units[5]));
			heightUnits.put(Sizeable.UNITS_INCH, Float.valueOf(units[6]));
			heightUnits.put(Sizeable.UNITS_CM, Float.valueOf(units[7]));
			heightUnits.put(Sizeable.UNITS_MM, Float.valueOf(units[8]));
		}

		// The two arrays are parallel: entry i of renderedComponentsData is
		// "width:height:left:top" in pixels for component i. For example, "120:30:10:40" gives a
		// 120×30 box, 10 px from the left edge and 40 px from the top.
		if (variables.containsKey("renderedComponents")) {
			Object[] components = (Object[]) variables.get("renderedComponents");
			Object[] data = (Object[]) variables.get("renderedComponentsData");
			for (int i = 0; i < components.length; i++) {
				Component c = (Component) components[i];
				String[] d = data[i].toString().split(":");
				int width = Integer.parseInt(d[0]);
				int height = Integer.parseInt(d[1]);
				int left = Integer.parseInt(d[2]);
				int top = Integer.parseInt(d[3]);
				pixelData.put(c, new ComponentPixelData(width, height, left, top));
			}

		}
	}

	public int getPixelWidth() {
		return pixelWidth;
	}

	public int getPixelHeight() {
		return pixelHeight;
	}

	/**
	 * A negative result means no unit strings have arrived yet or the unit is not one of the nine
	 * keys.
	 */
	public float getWidthUnitInPixels(int unit) {
		if (widthUnits.containsKey(unit))
			return widthUnits.get(unit);
		else {
			System.out.println("no width units defined");
			return -1f;
		}
	}

	public float getHeightUnitInPixels(int unit) {
		if (heightUnits.containsKey(unit))
			return heightUnits.get(unit);
		else {
			System.out.println("No height units defined");
			return -1f;
		}
	}

	/**
	 * Reports the standard layout this editable one stands for, matching its AliasComponent value.
	 */
	public Class getLayoutClass() {
		return AbsoluteLayout.class;
	}

	/**
	 * Null for a component the client has not reported.
	 */
	public ComponentPixelData getPixelDataForComponent(Component c) {
		return pixelData.get(c);
	}

	/**
	 * Starts from the component's last reported pixel box cData and shifts it by the drag
	 * distance; a component with no position in this layout is left unchanged.
	 */
	public void moveComponent(Component c, ComponentPixelData cData,
			int horizPixels, int vertPixels) {
		ComponentPosition pos = getPosition(c);
		if (pos == null)
			return;

		// A left offset, when set, is moved directly; otherwise the right offset is recomputed
		// from the layout width. Example: left 100 px, drag 20 px, 10 px per unit gives (100 + 20)
		// / 10 = 12.
		if (pos.getLeftValue() != null) {
			float offsetLeftPixels = cData.offsetLeft + horizPixels;
			// Needs the client's unit strings to have arrived, since the looked-up value is
			// unboxed for the division.
			float offsetLeft = offsetLeftPixels
					/ widthUnits.get(pos.getLeftUnits());
			pos.setLeftValue(offsetLeft);
		} else {
			// Right offset = layout width - left - component width - drag distance. Example: 500 -
			// 100 - 50 - 20 = 330 px; at 5 px per em that gives 66.
			float offsetRightPixels = this.getPixelWidth() - cData.offsetLeft
					- cData.width - horizPixels;
			float offsetRight = offsetRightPixels
					/ widthUnits.get(pos.getRightUnits());
			pos.setRightValue(offsetRight);
		}
		// The vertical offset follows the same rule, with top in place of left and the layout
		// height in place of its width.
		if (pos.getTopValue() != null) {
			float offsetTopPixels = cData.offsetTop + vertPixels;
			float offsetTop = offsetTopPixels
					/ heightUnits.get(pos.getTopUnits());
			pos.setTopValue(offsetTop);
		} else {
			float offsetBottomPixels = this.getPixelHeight() - cData.offsetTop
					- cData.height - vertPixels;
			float offsetBottom = offsetBottomPixels
					/ heightUnits.get(pos.getBottomUnits());
			pos.setBottomValue(offsetBottom);
		}

	}

}
