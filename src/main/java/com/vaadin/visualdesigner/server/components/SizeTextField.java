package com.vaadin.visualdesigner.server.components;

import com.vaadin.data.Property;
import com.vaadin.data.util.ObjectProperty;
import com.vaadin.data.util.PropertyFormatter;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.visualdesigner.model.ComponentProperties;
import com.vaadin.visualdesigner.server.shortcuts.EscShortcut;

import org.vaadin.addon.customfield.CustomField;

/**
 * Component size editor.
 */
public class SizeTextField extends CustomField {

	/** Stylename for size fields. */
	public static final String STYLENAME = "size-field";
	/** Components property. */
	private final ComponentProperties.ComponentProperty prop;
	/** Size field. */
	private SizeUnitField textField;
	/** Undefined sized button.*/
	private Button undefinedButton;

	/** Root layout of the field. */
	private HorizontalLayout root = new HorizontalLayout();

	/**
	 * Constructor for size text field.
	 * @param property the edited component property
	 */
	public SizeTextField(final ComponentProperties.ComponentProperty property) {
		// property may be null, as when AnchoringField builds its four fields.
		setCompositionRoot(root);
		setWidth("65px");

		prop = property;
		textField = new SizeUnitField();
		textField.setWidth("50px");
		textField.setStyleName(STYLENAME);
		textField.setImmediate(true);
		// A null value, meaning undefined size, is shown as an empty field with the prompt "auto".
		textField.setNullRepresentation("");
		textField.setInputPrompt("auto");
		textField.setWriteThrough(true);
		// Must come after textField is created, since it binds the formatter to textField. The
		// empty-string property gives the field a value before any other source is set.
		setPropertyDataSource(new ObjectProperty(""));
		// Handle ESC to cancel editing
		textField.addShortcutListener(new EscShortcut());
		root.addComponent(textField);
		root.setComponentAlignment(textField, Alignment.MIDDLE_CENTER);

		undefinedButton = new Button("x");
		undefinedButton.setStyleName("link");
		undefinedButton.addStyleName(STYLENAME+"-button");
		undefinedButton.setDescription("Set undefined size");
		undefinedButton.addListener(new Button.ClickListener() {
			@Override
			public void buttonClick(final Button.ClickEvent event) {
				// "auto" is parsed to null by the formatter, which stores undefined size.
				textField.setValue("auto");
			}
		});
		undefinedButton.setTabIndex(-1); // don't focus by tab
		root.addComponent(undefinedButton);
		root.setComponentAlignment(undefinedButton, Alignment.MIDDLE_CENTER);
	}

	/**
	 * Sets the property data source.
	 * @param newDataSource the new property data source.
	 */
	@SuppressWarnings("unchecked")
	public void setPropertyDataSource(final Property newDataSource) {
		// parse maps "auto" and "-1px" to null. format maps null and "-1px" to null, leaves non-px
		// values like "50%" unchanged and truncates px values: "12.7px" becomes "12px". A
		// non-numeric number before "px" makes parseDouble throw.
		PropertyFormatter formatter = new PropertyFormatter(newDataSource) {
			@Override
			public Object parse(final String formattedValue) throws Exception {
				if ("auto".equals(formattedValue) || "-1px".equals(formattedValue)) {
					return null;
				}
				return formattedValue;
			}

			@Override
			public String format(final Object value) {
				if (value == null || "-1px".equals(value)) {
					return null;
				}
				if (!value.toString().contains("px")) {
					return value.toString();
				}
				String val = value.toString();
				double dval = Double.parseDouble(val.substring(0, val.length()-2));
				return ((int) dval)+"px";
			}
		};
		textField.setPropertyDataSource(formatter);
	}

	/** Returns components property. 
	 * @return componentproperty
	 * */
	public ComponentProperties.ComponentProperty getComponentProperty() {
		return prop;
	}

	public Class<?> getType() {
		return textField.getType();
	}



	/**
	 * Sets input field prompt text.
	 * @param prompt prompt text.
	 */
	public void setInputPrompt(final String prompt) {
		textField.setInputPrompt(prompt);
	}

	/**
	 * Sets value.
	 * @param newValue the new value.
	 * @throws ReadOnlyException if property is read only.
	 * @throws ConversionException if property conversion throws.
	 */
	@Override
	public void setValue(final Object newValue) throws Property.ReadOnlyException, Property.ConversionException {
		// Value access goes through the inner field and its formatter, so getValue returns the
		// formatted text or null.
		textField.setValue(newValue);
	}
	
	/** @return the represented value of this field. */
	public Object getValue() {
		return textField.getValue();
	}

	/**
	 * Adds new listener.
	 * @param listener the new listener.
	 */
	public void addListener(final Property.ValueChangeListener listener) {
		// Listeners are attached to the inner field, so events report that field as their source.
		textField.addListener(listener);
	}

	/**
	 * Removes a listener.
	 * @param listener the listener to be removed.
	 */
	public void removeListener(final Property.ValueChangeListener listener) {
		textField.removeListener(listener);
	}

	@Override
	public void setImmediate(final boolean immediate) {
		textField.setImmediate(immediate);
	}
}
