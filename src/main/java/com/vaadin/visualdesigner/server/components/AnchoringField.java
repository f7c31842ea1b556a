package com.vaadin.visualdesigner.server.components;

import com.vaadin.data.Property;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.visualdesigner.model.ComponentProperties;

import org.vaadin.addon.customfield.CustomField;

/**
 * Design-time anchored layout anchoring editor.
 */
public class AnchoringField extends CustomField {
	/** Stylename for anchoring field. */ 
	public static final String STYLENAME = "anchoring-field";
	/** Stylename for anchoring fields middle part. */
	private static final String STYLENAME_MIDDLE = STYLENAME+"-middle";
	/** Stylename for anchoring fields left part. */
	private static final String STYLENAME_LEFT = STYLENAME+"-left";
	/** Stylename for anchoring fields right part. */
	private static final String STYLENAME_RIGHT = STYLENAME+"-right";

	/** The edited component property. */
	private final ComponentProperties.ComponentProperty prop;
	/** Left anchoring field. */
	private SizeTextField left;
	/** Right anchoring field. */
	private SizeTextField right;
	/** Top anchoring field. */
	private SizeTextField top;
	/** Bottom anchoring field. */
	private SizeTextField bottom;
	/** Stores the old value of this anchorfield. */
	private String oldValue ="";
	/** Valuechangelistener for the fields. 
	 * Also changes the underlying value.*/
	private Property.ValueChangeListener anchoringChangedListener = new Property.ValueChangeListener(){
		/**
		 * Updates the properties value if anchor field value has changed.
		 * @param event the event.
		 */
		public void valueChange(final Property.ValueChangeEvent event) {
			// Rebuilds the CSS string from all four fields and passes it through setValue. That
			// parses it back into the fields and records oldValue.
			setValue(getCSSString());
		}
	};

	public AnchoringField(final ComponentProperties.ComponentProperty property) {
		prop = property;
		HorizontalLayout root = new HorizontalLayout();
		root.setWidth("100%");
		root.setHeight("100px");
		VerticalLayout leftColumn = new VerticalLayout();
		leftColumn.setHeight("100%");
		leftColumn.setStyleName(STYLENAME_LEFT);
		root.addComponent(leftColumn);
		VerticalLayout middleColumn = new VerticalLayout();
		middleColumn.setHeight("100%");
		middleColumn.setStyleName(STYLENAME_MIDDLE);
		root.addComponent(middleColumn);
		VerticalLayout rightColumn = new VerticalLayout();
		rightColumn.setHeight("100%");
		rightColumn.setStyleName(STYLENAME_RIGHT);
		root.addComponent(rightColumn);
		left = new SizeTextField(null);
		left.addListener(anchoringChangedListener);
		left.setInputPrompt("Left");
		leftColumn.addComponent(left);
		leftColumn.setComponentAlignment(left, Alignment.MIDDLE_LEFT);
		right = new SizeTextField(null);
		right.addListener(anchoringChangedListener);
		right.setInputPrompt("Right");
		rightColumn.addComponent(right);
		rightColumn.setComponentAlignment(right, Alignment.MIDDLE_RIGHT);
		top = new SizeTextField(null);
		top.addListener(anchoringChangedListener);
		top.setInputPrompt("Top");
		middleColumn.addComponent(top);
		middleColumn.setComponentAlignment(top, Alignment.MIDDLE_CENTER);
		bottom = new SizeTextField(null);
		bottom.addListener(anchoringChangedListener);
		bottom.setInputPrompt("Bottom");
		middleColumn.addComponent(bottom);
		middleColumn.setComponentAlignment(bottom, Alignment.MIDDLE_CENTER);
		setCompositionRoot(root);
		setStyleName(STYLENAME);
		setWidth("100%");
	}

	public Class<?> getType() {
		return String.class;
	}

	/**
	 * Sets internal value.
	 * @param newValue the new value as css string.
	 */
	@Override
	protected void setInternalValue(final Object newValue) {
		super.setInternalValue(newValue);
		// newValue must be non-null. Each "left", "right", "top" or "bottom" entry needs a value
		// after the colon, or pair[1] is out of range. Unknown keys and an empty string are
		// ignored.
		String val = newValue.toString();
		String[] args = val.split(";");
		String lVal = null;
		String rVal = null;
		String tVal = null;
		String bVal = null;
		for (String arg : args) {
			String[] pair = arg.split(":");
			if (pair[0].equals("left")) {
				lVal = pair[1];
			}
			else if (pair[0].equals("right")) {
				rVal = pair[1];
			}
			else if (pair[0].equals("top")) {
				tVal = pair[1];
			}
			if (pair[0].equals("bottom")) {
				bVal = pair[1];
			}
		}

		setFieldValues(lVal, rVal, tVal, bVal);
	}

	/**
	 * Sets value of each anchorfield.
	 * @param lval value for left anchoring.
	 * @param rval value for right anchoring.
	 * @param tval value for top anchoring.
	 * @param bval value for bottom anchoring.
	 */
	private void setFieldValues(final String lval, final String rval, 
			final String tval, final String bval) {
		String lVal = lval;
		String rVal = rval;
		String tVal = tval;
		String bVal = bval;
		// With no vertical anchor, top gets "0px". With no horizontal anchor, left gets "0px". For
		// example, "right:10px;" ends up as top "0px" and right "10px", with left and bottom
		// empty.
		if (tVal == null && bVal == null) { // no vertical anchor: default to top
			tVal = "0px";
		}
		if (lVal == null && rVal == null) { // no horizontal anchor: default to left
			lVal = "0px";
		}
		// Each of these calls may fire anchoringChangedListener on that field.
		left.setValue(lVal);
		right.setValue(rVal);
		top.setValue(tVal);
		bottom.setValue(bVal);
	}


	/**
	 * Sets field value.
	 * @param newValue the new CSS string value.
	 * @param repaintIsNotNeeded true if no repaint is needed.
	 * @throws ReadOnlyException if property is readonly.
	 * @throws ConversionException if value cannot be converted.
	 */
	@Override
	protected void setValue(final Object newValue, 
			final boolean repaintIsNotNeeded) throws Property.ReadOnlyException, Property.ConversionException {
		// Taken from the value kept so far, as an edited anchor field already holds the change; the
		// same value set again keeps it. This lets getPreviousValue and the was*Anchored checks see
		// the state before this change.
		if (!newValue.equals(getValue())) {
			oldValue = getValue() == null ? "" : getValue().toString();
		}
		String val = newValue.toString();
		String[] args = val.split(";");
		String lVal = null;
		String rVal = null;
		String tVal = null;
		String bVal = null;
		for (String arg : args) {
			String[] pair = arg.split(":");
			if (pair[0].equals("left")) {
				lVal = pair[1];
			}
			else if (pair[0].equals("right")) {
				rVal = pair[1];
			}
			else if (pair[0].equals("top")) {
				tVal = pair[1];
			}
			if (pair[0].equals("bottom")) {
				bVal = pair[1];
			}
		}

		setFieldValues(lVal, rVal, tVal, bVal);
		// The stored value is set only after the fields hold the parsed values.
		super.setValue(newValue, repaintIsNotNeeded);
	}

	/**
	 * Returns the anchoring value as a CSS string.
	 * @return CSS string.
	 */
	private String getCSSString() {
		// Entries are written in the order top, right, bottom, left, and null or empty fields are
		// left out. For example, top "0px" and left "5px" give "top:0px;left:5px;".
		StringBuilder css = new StringBuilder();
		if (top.getValue() != null && !top.getValue().equals("")) {
			css.append("top:" + top.getValue() + ";");
		}
		if (right.getValue() != null && !right.getValue().equals("")) {
			css.append("right:" + right.getValue() + ";");
		}
		if (bottom.getValue() != null && !bottom.getValue().equals("")) {
			css.append("bottom:" + bottom.getValue() + ";");
		}
		if (left.getValue() != null && !left.getValue().equals("")) {
			css.append("left:" + left.getValue() + ";");
		}
		return css.toString();
	}

	/** 
	 * Is component horizontally anchored ?
	 * @return true if components horizontal anchoring goes through & between.
	 */
	public boolean isHorizontallyAnchored() {
		// if left or right is not set it won't scale, 
		// so it is "not anchored" but positioned
		if (left.getValue() == null || left.getValue().equals("") ||
				right.getValue() == null || right.getValue().equals("")) { 
			// Anchored means both sides are set. One side alone positions the component but does
			// not scale it.
			return false;
		}
		return true;
	}
	
	/** 
	 * Is component vertically anchored ?
	 * @return true if components vertical anchoring goes through & between.
	 */
	public boolean isVerticallyAnchored() {
		// if top or bottom is not set it won't scale, 
		// so it is "not anchored" but positioned
		if (top.getValue() == null || top.getValue().equals("") ||
				bottom.getValue() == null || bottom.getValue().equals("")) { 
			return false;
		}
		return true;
	}

	/**
	 * Returns the previous value of this anchoringfield.
	 * @return previous value.
	 */
	public String getPreviousValue() {
		return oldValue;
	}

	/**
	 * Was component horizontally anchored ?
	 * @return true if component was horizontally anchored.
	 */
	public boolean wasHorizontallyAnchored() {
		// Parses oldValue, a CSS string in which every entry carries a value. The initial empty
		// oldValue yields false.
		String[] args = oldValue.split(";");
		boolean left = false;
		boolean right = false;
		for (String arg : args) {
			String[] vals = arg.split(":");
			if (vals[0].equals("left")&&!vals[1].equals("")) {
				left = true;
			}
			else if (vals[0].equals("right")&&!vals[1].equals("")) {
				right = true;
			}
		}
		if (left && right) {
			return true;
		}
		return false;
	}

	/**
	 * Was component vertically anchored ?
	 * @return true if component was vertically anchored.
	 */
	public boolean wasVerticallyAnchored() {
		// Same parsing as wasHorizontallyAnchored, checking top and bottom instead. An empty
		// oldValue yields false.
		String[] args = oldValue.split(";");
		boolean top = false;
		boolean bottom = false;
		for (String arg : args) {
			String[] vals = arg.split(":");
			if (vals[0].equals("top")&&!vals[1].equals("")) {
				top = true;
			}
			else if (vals[0].equals("bottom")&&!vals[1].equals("")) {
				bottom = true;
			}
		}
		if (top && bottom) {
			return true;
		}
		return false;
	}
}
