/*
 * Wraps the edited layout as its composition root and sends the current editor properties to the
 * browser as paint attributes. The browser's click variable opens a form built by reflection from
 * the getter and setter pairs of EditorProperties. Each form field writes into the properties
 * object held at the time of the change, then requests a repaint, so the next paint carries the
 * new value. The properties are shared between the form fields and paintContent.
 * setEditorProperties swaps the whole object, after which open fields still show the old values.
 * The component must be attached to an application with a main window before the window can open.
 */
package com.vaadin.visualdesigner.server;

import com.vaadin.data.Property;
import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ClientWidget;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Field;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.TextField;
import com.vaadin.ui.Window;
import com.vaadin.visualdesigner.model.EditorProperties;
import com.vaadin.visualdesigner.server.client.ui.VWysiwygRoot;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The design surface: holds the edited layout and paints the editor properties (rulers,
 * snapping, grid) for the browser. Its corner button opens the editor properties.
 */
@ClientWidget(VWysiwygRoot.class)
public class RootComponent extends CustomComponent {

	/** Bean property names of EditorProperties shown in the properties window, with captions. */
	private static final String[][] EDITOR_PROPERTIES = { { "SnappingDistance", "Snapping distance" },
			{ "SnapToGrid", "Snap to grid" }, { "SnapToObject", "Snap to objects" },
			{ "MovingGuides", "Moving guides" }, { "Grid", "Grid" }, { "GridResource", "Grid image" },
			{ "Hsu", "Horizontal ruler, small unit" }, { "Hmu", "Horizontal ruler, medium unit" },
			{ "Hlu", "Horizontal ruler, large unit" }, { "Vsu", "Vertical ruler, small unit" },
			{ "Vmu", "Vertical ruler, medium unit" }, { "Vlu", "Vertical ruler, large unit" } };

	/**
	 * Defaults until setEditorProperties replaces them.
	 */
	private EditorProperties properties = new EditorProperties();
	/**
	 * Kept so a repeated click does not open a second window while this one still has a parent;
	 * after it is closed, the next click builds a fresh one.
	 */
	private Window propertiesWindow;

	/**
	 * className becomes the surface caption; layout is what getRoot returns.
	 */
	public RootComponent(String className, ComponentContainer layout) {
		setCaption(className);
		setSizeFull();
		setCompositionRoot(layout);
	}

	public Component getRoot() {
		return getCompositionRoot();
	}

	public void setEditorProperties(EditorProperties properties) {
		this.properties = properties;
		requestRepaint();
	}

	@Override
	public void paintContent(PaintTarget target) throws PaintException {
		super.paintContent(target);
		// Ruler units are sent when set; the browser keeps its defaults otherwise.
		paintUnit(target, "hsu", properties.getHsu());
		paintUnit(target, "hmu", properties.getHmu());
		paintUnit(target, "hlu", properties.getHlu());
		paintUnit(target, "vsu", properties.getVsu());
		paintUnit(target, "vmu", properties.getVmu());
		paintUnit(target, "vlu", properties.getVlu());
		// The distance and the three flags are sent on every paint, unlike the units and grid
		// values, which may be left out.
		target.addAttribute(VWysiwygRoot.ATTR_SNAPPINGDISTANCE, properties.getSnappingDistance());
		target.addAttribute(VWysiwygRoot.ATTR_SNAPTOGRID, properties.isSnapToGrid());
		target.addAttribute(VWysiwygRoot.ATTR_SNAPTOOBJECT, properties.isSnapToObject());
		target.addAttribute(VWysiwygRoot.ATTR_MOVINGGUIDES, properties.isMovingGuides());
		// A null or empty grid code is left out, so the browser gets no grid attribute.
		if (properties.getGrid() != null && properties.getGrid().length() > 0) {
			target.addAttribute(VWysiwygRoot.ATTR_GRID, properties.getGrid());
		}
		if (properties.getGridResource() != null && properties.getGridResource().length() > 0) {
			target.addAttribute(VWysiwygRoot.ATTR_GRIDRESOURCE, properties.getGridResource());
		}
	}

	private static void paintUnit(PaintTarget target, String name, int unit) throws PaintException {
		// Zero or negative means unset: with getHsu() at 0, no "hsu" attribute is painted.
		if (unit > 0) {
			target.addAttribute(name, unit);
		}
	}

	@Override
	public void changeVariables(Object source, Map<String, Object> variables) {
		super.changeVariables(source, variables);
		// Only the key's presence counts, not its value.
		if (variables.containsKey(VWysiwygRoot.VAR_PROPERTIES_CLICK)) {
			openPropertiesWindow();
		}
	}

	/**
	 * Opens the editor properties in a sub-window of the main window; each field writes its
	 * value into the properties and repaints the surface. A refused value, e.g. a distance that
	 * is no number, leaves the property as it was.
	 */
	private void openPropertiesWindow() {
		if (propertiesWindow != null && propertiesWindow.getParent() != null) {
			return;
		}
		propertiesWindow = new Window();
		propertiesWindow.setCaption("Editor properties");
		FormLayout form = new FormLayout();
		try {
			for (String[] entry : EDITOR_PROPERTIES) {
				Method getter;
				try {
					// Boolean properties use the "is" prefix. If neither getter exists, the second
					// NoSuchMethodException reaches the outer catch and becomes an
					// IllegalStateException.
					getter = EditorProperties.class.getMethod("get" + entry[0]);
				} catch (NoSuchMethodException e) {
					getter = EditorProperties.class.getMethod("is" + entry[0]);
				}
				final Class<?> type = getter.getReturnType();
				// The setter is found by the getter's return type, so that type decides which
				// field is built and how input is converted.
				final Method setter = EditorProperties.class.getMethod("set" + entry[0], type);
				Object value = getter.invoke(properties);
				final Field field;
				// Boolean properties get a check box holding the value itself; every other type
				// gets a text field showing toString, or "" for null.
				if (type == boolean.class) {
					CheckBox cb = new CheckBox(entry[1]);
					// Immediate, so each edit reaches the server as it is made rather than with a
					// later request.
					cb.setImmediate(true);
					field = cb;
					field.setValue(value);
				} else {
					TextField tf = new TextField(entry[1]);
					tf.setImmediate(true);
					field = tf;
					field.setValue(value == null ? "" : value.toString());
				}
				field.addListener(new Property.ValueChangeListener() {
					public void valueChange(Property.ValueChangeEvent event) {
						Object v = field.getValue();
						try {
							if (type == int.class) {
								// Trimmed before parsing, so " 8 " becomes 8, while "abc" throws
								// and is caught below.
								v = Integer.valueOf(String.valueOf(v).trim());
							} else if (type == String.class && "".equals(v)) {
								// Clearing a text property stores null, so paintContent omits it.
								v = null;
							}
							setter.invoke(properties, v);
							requestRepaint();
						} catch (Exception e) {
							System.err.println("Refused editor property value " + v + ": " + e);
						}
					}
				});
				form.addComponent(field);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		propertiesWindow.setContent(form);
		// The window opens as a sub-window of the main window.
		getApplication().getMainWindow().addWindow(propertiesWindow);
	}
}
