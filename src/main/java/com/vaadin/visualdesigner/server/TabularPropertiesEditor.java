/*
 * Builds a two-tab editor (Layout and Properties) for one selected component and keeps its fields
 * and that component in step. setComponent clears the field registries and calls refresh, which
 * rebuilds both tabs; each field comes from createField, which fills it with the component's
 * current value, records that value as the old value and only then attaches a FieldListener. A
 * user edit goes through FieldListener to the PropertyChangeManager as old and new text, while
 * changes the manager reports come back through componentPropertyChange, which sets the field with
 * its listener detached. After each path, handleDoubleAnchoring disables a width or height field
 * while the anchoring field pins that side, sending "100%", and re-enables it with a pixel size
 * once released.
 */
package com.vaadin.visualdesigner.server;

import com.vaadin.data.Item;
import com.vaadin.data.Property.ValueChangeEvent;
import com.vaadin.data.Property.ValueChangeListener;
import com.vaadin.data.Validator;
import com.vaadin.terminal.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.Field;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Layout.MarginInfo;
import com.vaadin.ui.NativeSelect;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.TextField;
import com.vaadin.visualdesigner.model.ComponentProperties;
import com.vaadin.visualdesigner.model.ComponentProperties.ComponentProperty;
import com.vaadin.visualdesigner.model.ComponentProperties.ComponentPropertyType;
import com.vaadin.visualdesigner.model.ComponentProperties.ParameterlessComponentProperty;
import com.vaadin.visualdesigner.model.VaadinComponentProperties;
import com.vaadin.visualdesigner.server.PropertyChangeManager.ComponentPropertyListener;
import com.vaadin.visualdesigner.server.components.AnchoringField;
import com.vaadin.visualdesigner.server.components.SizeTextField;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TabularPropertiesEditor extends TabSheet implements
        ComponentPropertyListener {

    private static final String STYLENAME = "property-editor";

    /**
     * Component being edited; every field reads its value from it and every change is sent for it.
     * It stays null until setComponent is called, and until then no tabs exist.
     */
    private Component component;

    private EditorTools tools;

    private PropertyChangeManager changeManager;

    /**
     * Field built for each property of the current component, filled by createField and emptied by
     * setComponent; handleDoubleAnchoring and componentPropertyChange look fields up here.
     */
    private Map<ComponentProperty, Field> propertyToFieldMap = new HashMap<ComponentProperty, Field>();

    /**
     * Listener attached to each field, kept so componentPropertyChange can detach exactly that
     * listener while it sets the field.
     */
    private Map<ComponentProperty, FieldListener> propertyToFieldListenerMap = new HashMap<ComponentProperty, FieldListener>();

    /**
     * Last value seen per property, passed as the old value to the change manager. The value a
     * field is filled with is its first entry.
     */
    private Map<ComponentProperty, String> oldValueMap = new HashMap<ComponentProperty, String>();

    /**
     * Registering with the change manager makes changes made through it arrive in
     * componentPropertyChange; the tabs are not built here but on the first setComponent.
     */
    public TabularPropertiesEditor(EditorTools tools,
            PropertyChangeManager changeManager) {
        addStyleName(STYLENAME);
        addStyleName("minimal");

        setSizeFull();

        this.tools = tools;
        this.changeManager = changeManager;
        changeManager.addListener(this);
    }

    /**
     * Turns a camel-case property name into a caption: "expandRatio" becomes "expand Ratio" and
     * then "Expand Ratio". The name must not be empty, as charAt(0) on an empty buffer throws.
     */
    private static String getPropertyName(ComponentProperty prop) {
        // split "somePropertyName" to "Some Property Name"
        Pattern p = Pattern.compile("\\p{Lu}");
        Matcher m = p.matcher(prop.getProperty());
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // The replacement is a space plus one uppercase letter, which never holds the '$' or
            // '\' that appendReplacement would treat specially.
            m.appendReplacement(sb, " " + m.group());
        }
        m.appendTail(sb);
        // convert first letter to upper case
        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
        // A name that already starts uppercase, such as "Name", gets a leading space (" Name");
        // uppercasing a space changes nothing and trim removes it.
        return sb.toString().trim();
    }

    /**
     * Lays out size, visibility, margin, spacing, absolute position, alignment and expand ratio,
     * adding only the properties whose isValid accepts the current component.
     */
    private Component createLayoutTab() {
        CssLayout layout = new CssLayout();
        layout.setWidth("100%");
        layout.setMargin(true);
        layout.setCaption("Layout");

        // width * height
        HorizontalLayout horizontallayout = new HorizontalLayout();
        horizontallayout.setSpacing(true);
        horizontallayout.setWidth("100%");
        layout.addComponent(horizontallayout);

        if (VaadinComponentProperties.WIDTH.isValid(component)) {
            Field field = createField(VaadinComponentProperties.WIDTH);
            horizontallayout.addComponent(field);

            // The multiply sign is added only together with the width field, so a component
            // without a width shows no separator before the height.
            Label x = new Label("&times;", Label.CONTENT_XHTML);
            x.setCaption(" ");
            x.setWidth("20px");
            x.setStyleName("multiply-symbol");

            horizontallayout.addComponent(x);
            horizontallayout.setComponentAlignment(x, Alignment.TOP_CENTER);
        }

        if (VaadinComponentProperties.HEIGHT.isValid(component)) {
            Field field = createField(VaadinComponentProperties.HEIGHT);
            horizontallayout.addComponent(field);
        }

        /*
         * Extra dimension properties
         */
        CssLayout dimensionProperties = new CssLayout();
        dimensionProperties.setStyleName("dimension-properties");
        dimensionProperties.setWidth("100%");
        horizontallayout.addComponent(dimensionProperties);
        // The box for the extra dimension checkboxes takes all space left in the row after the
        // width and height fields.
        horizontallayout.setExpandRatio(dimensionProperties, 1);
        horizontallayout.setComponentAlignment(dimensionProperties,
                Alignment.BOTTOM_LEFT);

        if (VaadinComponentProperties.VISIBLE.isValid(component)) {
            Field field = createField(VaadinComponentProperties.VISIBLE);
            dimensionProperties.addComponent(field);
        }

        if (VaadinComponentProperties.MARGIN.isValid(component)) {
            Field field = createField(VaadinComponentProperties.MARGIN);
            dimensionProperties.addComponent(field);
        }

        if (VaadinComponentProperties.SPACING.isValid(component)) {
            Field field = createField(VaadinComponentProperties.SPACING);
            dimensionProperties.addComponent(field);
        }

        Label nbsp = new Label("&nbsp;", Label.CONTENT_XHTML);
        nbsp.setStyleName("spacer");
        layout.addComponent(nbsp);

        if (VaadinComponentProperties.ABSOLUTE_POSITION.isValid(component)) {
            Field field = createField(VaadinComponentProperties.ABSOLUTE_POSITION);
            layout.addComponent(field);
        }

        // extra properties
        FormLayout form = new FormLayout();
        form.setSpacing(false);
        form.setMargin(false);
        form.setStyleName("extra-properties");
        form.setWidth("100%");
        layout.addComponent(form);

        if (VaadinComponentProperties.ALIGNMENT.isValid(component)) {
            Field field = createField(VaadinComponentProperties.ALIGNMENT);
            form.addComponent(field);
        }

        if (VaadinComponentProperties.EXPAND_RATIO.isValid(component)) {
            Field field = createField(VaadinComponentProperties.EXPAND_RATIO);
            form.addComponent(field);
        }

        return layout;
    }

    /**
     * Both registries are cleared before refresh so no field of the previous component is found by
     * handleDoubleAnchoring or componentPropertyChange. oldValueMap is not cleared; createField
     * overwrites the entry of each property it builds a field for.
     */
    public void setComponent(Component component) {
        this.component = component;

        propertyToFieldListenerMap.clear();
        propertyToFieldMap.clear();

        refresh();
    }

    /**
     * Sends one field's edits to the change manager, using the value recorded in oldValueMap as
     * the old value.
     */
    private class FieldListener implements ValueChangeListener {

        private final ComponentProperty property;

        @Override
        public void valueChange(ValueChangeEvent event) {
            String oldValue = oldValueMap.get(property);
            // A null field value, such as an emptied size, is sent as the empty string, the same
            // text createField records for a null value.
            String newValue = (event.getProperty().getValue() == null ? ""
                    : event.getProperty().getValue().toString());

            try {
                // When the manager refuses the value with IllegalArgumentException, old and new
                // are passed swapped, so componentPropertyChange writes oldValue back into the
                // field and stores it again as the value kept.
                changeManager.setComponentProperty(component, property, oldValue,
                        newValue);
            } catch (IllegalArgumentException refused) {
                // The field shows the value kept again, which stays the old value of the next change.
                componentPropertyChange(component, property, newValue, oldValue);
                return;
            }
            // remember the latest value as the old value of the next change
            oldValueMap.put(property, newValue);
            // An accepted edit, of the anchoring field above all, can change which size fields are
            // pinned, so anchoring is rechecked before the layout editor is redrawn.
            handleDoubleAnchoring();
            tools.getLayoutEditor().requestRepaint();
        }

        public FieldListener(ComponentProperty property) {
            this.property = property;
        }

    }

    /**
     * Shows every remaining valid property: boolean ones first as checkboxes, then all others in a
     * form, each in the same order as ComponentProperties.getProperties.
     */
    private Component createPropertiesTab() {
        CssLayout layout = new CssLayout();
        layout.setCaption("Properties");
        layout.setMargin(true);
        layout.setStyleName("properties-tab");

        /*
         * First add checkboxes, then the rest in a form layout
         */

        for (ComponentProperty property : ComponentProperties.getProperties()) {
            // These properties are skipped here: the first eight are shown on the Layout tab, and
            // ENABLED, READ_ONLY and IMMEDIATE are left out of both tabs.
            if (property == VaadinComponentProperties.ABSOLUTE_POSITION) {
                continue;
            }
            if (property == VaadinComponentProperties.WIDTH) {
                continue;
            }
            if (property == VaadinComponentProperties.HEIGHT) {
                continue;
            }
            if (property == VaadinComponentProperties.VISIBLE) {
                continue;
            }
            if (property == VaadinComponentProperties.ALIGNMENT) {
                continue;
            }
            if (property == VaadinComponentProperties.EXPAND_RATIO) {
                continue;
            }
            if (property == VaadinComponentProperties.MARGIN) {
                continue;
            }
            if (property == VaadinComponentProperties.SPACING) {
                continue;
            }
            if (property == VaadinComponentProperties.ENABLED) {
                continue;
            }
            if (property == VaadinComponentProperties.READ_ONLY) {
                continue;
            }
            if (property == VaadinComponentProperties.IMMEDIATE) {
                continue;
            }

            // The first pass takes only BOOLEAN properties, so all checkboxes come before the
            // form.
            if (property.isValid(component)) {
                ComponentPropertyType type = property.getType();
                if (type == ComponentPropertyType.BOOLEAN) {
                    Field field = createField(property);
                    layout.addComponent(field);
                    propertyToFieldMap.put(property, field);
                }
            }
        }

        // The spacer is added only when at least one checkbox was added, so a tab without
        // checkboxes does not start with an empty line.
        if (layout.getComponentIterator().hasNext()) {
            Label nbsp = new Label("&nbsp;", Label.CONTENT_XHTML);
            nbsp.setStyleName("spacer");
            layout.addComponent(nbsp);
        }

        FormLayout fields = new FormLayout();
        // Margin on the right side only (top, right, bottom, left order).
        fields.setMargin(new MarginInfo(false, true, false, false));
        layout.addComponent(fields);

        // The second pass repeats the same skip list and keeps every non-boolean type.
        for (ComponentProperty property : ComponentProperties.getProperties()) {
            if (property == VaadinComponentProperties.ABSOLUTE_POSITION) {
                continue;
            }
            if (property == VaadinComponentProperties.WIDTH) {
                continue;
            }
            if (property == VaadinComponentProperties.HEIGHT) {
                continue;
            }
            if (property == VaadinComponentProperties.VISIBLE) {
                continue;
            }
            if (property == VaadinComponentProperties.ALIGNMENT) {
                continue;
            }
            if (property == VaadinComponentProperties.EXPAND_RATIO) {
                continue;
            }
            if (property == VaadinComponentProperties.MARGIN) {
                continue;
            }
            if (property == VaadinComponentProperties.SPACING) {
                continue;
            }
            if (property == VaadinComponentProperties.ENABLED) {
                continue;
            }
            if (property == VaadinComponentProperties.READ_ONLY) {
                continue;
            }
            if (property == VaadinComponentProperties.IMMEDIATE) {
                continue;
            }

            if (property.isValid(component)) {
                ComponentPropertyType type = property.getType();
                if (type != ComponentPropertyType.BOOLEAN) {
                    Field field = createField(property);
                    fields.addComponent(field);
                    propertyToFieldMap.put(property, field);
                }
            }
        }

        return layout;
    }

    /**
     * Rebuilds both tabs from scratch for the current component while keeping the selected tab
     * position. Exactly two tabs are always added, so the saved index, 0 or 1, always exists
     * again.
     */
    private void refresh() {
        int index = 0;
        // On the first call the sheet is still empty and the Layout tab (index 0) is selected.
        if (getComponentCount() > 0) {
            index = getTabPosition(getTab(getSelectedTab()));
        }

        removeAllComponents();
        addTab(createLayoutTab());
        addTab(createPropertiesTab());

        // Runs only after both tabs exist, because it needs the anchoring, width and height fields
        // from propertyToFieldMap.
        handleDoubleAnchoring();

        setSelectedTab(getTab(index).getComponent());
    }

    /**
     * Picks the field type, fills it with the component's current value and registers it. The
     * checks run in order: width and height get a SizeTextField, absolute position an
     * AnchoringField, and any property with options a NativeSelect before its type is looked at;
     * so a boolean property that has options becomes a select, not a checkbox.
     */
    @SuppressWarnings("unchecked")
    private Field createField(ComponentProperty property) {
        Field result = null;

        Map<Object, String> options = property.getOptions();
        String caption = getPropertyName(property);

        if (property == VaadinComponentProperties.WIDTH
                || property == VaadinComponentProperties.HEIGHT) {
            SizeTextField tf = new SizeTextField(property);
            tf.setCaption(caption);
            tf.setImmediate(true);
            result = tf;
        } else if (property == VaadinComponentProperties.ABSOLUTE_POSITION) {
            AnchoringField af = new AnchoringField(property);
            af.setCaption(caption);
            af.setImmediate(true);
            result = af;
        } else if (options != null) {
            NativeSelect select = new NativeSelect(caption);
            select.addStyleName("black");
            select.setNewItemsAllowed(false);
            select.setNullSelectionAllowed(false);
            select.setImmediate(true);

            select.addContainerProperty("Name", String.class, "");
            for (Map.Entry<Object, String> option : options.entrySet()) {
                // Item ids are the option keys as strings, and the select shows the option value
                // as its caption; the value is selected later with toString for the same reason.
                String id = option.getKey().toString();
                Item item = select.addItem(id);
                item.getItemProperty("Name").setValue(option.getValue());
            }
            select.setItemCaptionPropertyId("Name");
            result = select;
        } else if (property.getType() == ComponentPropertyType.STRING) {
            TextField tf = new TextField(caption);
            // A null string value shows as an empty text field instead of the text "null".
            tf.setNullRepresentation("");
            tf.setImmediate(true);
            result = tf;
        } else if (property.getType() == ComponentPropertyType.BOOLEAN) {
            CheckBox cb = new CheckBox(caption);
            cb.setImmediate(true);
            result = cb;
        } else if (property.getType() == ComponentPropertyType.LAYOUT) {
            TextField tf = new TextField(caption);
            tf.setImmediate(true);
            result = tf;
        } else if (property.getType() == ComponentPropertyType.RESOURCE) {
            TextField tf = new TextField(caption);
            tf.setDescription("Resource URL<br/>ComponentPropertyhttp:// and theme:// supported");
            tf.setImmediate(true);
            result = tf;
        } else {
            TextField tf = new TextField(caption);
            tf.setImmediate(true);
            result = tf;
        }

        // The name field is filled from tools instead of from property.getValue, and a validator
        // checks that no other component holds the name.
        if (property == ComponentProperties.NAME) {
            // Validate name uniqueness
            result.addValidator(new Validator() {
                // Accepts a non-null value that no component holds or that the edited component
                // holds itself; null always fails.
                @Override
                public void validate(Object value)
                        throws InvalidValueException {
                    // Unique: no other component holds the name.
                    if (value != null
                            && (tools.findComponent(String.valueOf(value)) == null
                            || tools.findComponent(String.valueOf(value)) == component)) {
                        return;
                    }
                    throw new InvalidValueException("Name must be unique.");
                }

                // True when the component has no name yet, when the value is its current name, or
                // when no component holds the value.
                @Override
                public boolean isValid(Object value) {
                    if (tools.getComponentName(component) == null
                            || tools.getComponentName(component).equals(value)
                            || tools.findComponent(String.valueOf(value)) == null) {
                        return true;
                    }
                    return false;
                }

            });

            result.setValue(tools.getComponentName(component));
        } else {
            try {
                Object value = property.getValue(component);
                // A select is set by item id, which is the string form of the option key; for a
                // null value this throws inside the try and is reported like any failed read.
                if (result instanceof NativeSelect) {
                    ((NativeSelect) result).select(value.toString());
                } else {
                    result.setValue(value);
                }
            } catch (Exception e) {
                System.out.println("Could not get value for " + property);
                e.printStackTrace();
            }
        }

        propertyToFieldMap.put(property, result);
        // The value actually shown becomes the first old value; null is stored as "", matching the
        // text FieldListener sends.
        oldValueMap.put(property, result.getValue() == null ? "" : result.getValue().toString());

        // The listener is attached only after the value is set, so filling the field does not send
        // a change.
        FieldListener listener = new FieldListener(property);
        propertyToFieldListenerMap.put(property, listener);
        result.addListener(listener);

        return result;
    }

    /**
     * Keeps the size fields in line with the anchoring field. It acts only when an AnchoringField
     * exists and is visible; a side anchored at both edges pins that size to 100% and disables its
     * field, and an unanchored side whose field is disabled gets its field back together with the
     * current pixel size.
     */
    private void handleDoubleAnchoring() {
        AnchoringField ap = (AnchoringField) propertyToFieldMap
                .get(VaadinComponentProperties.ABSOLUTE_POSITION);
        if (ap != null && ap.isVisible()) {
            Field width = propertyToFieldMap
                    .get(VaadinComponentProperties.WIDTH);
            Field height = propertyToFieldMap
                    .get(VaadinComponentProperties.HEIGHT);

            // Anchored horizontally with a width field: a field still enabled is disabled, and the
            // change to "100%" is sent unless the component is already 100% wide. An already
            // disabled field is left as it is.
            if (ap.isHorizontallyAnchored()
                    && propertyToFieldMap.get(VaadinComponentProperties.WIDTH) != null) {
                SizeTextField fwidth = (SizeTextField) propertyToFieldMap
                        .get(VaadinComponentProperties.WIDTH);
                if (fwidth.isEnabled() && component.getWidth() == 100
                        && component.getWidthUnits() == Sizeable.UNITS_PERCENTAGE) {
                    // a rebuilt field of a width already full: nothing to record
                    fwidth.setEnabled(false);
                } else if (fwidth.isEnabled()) {
                    fwidth.setEnabled(false);

                    // An undefined size (null) is sent as "", as the field listener sends it.
                    oldValueMap.put(VaadinComponentProperties.WIDTH,
                            fwidth.getValue() == null ? "" : fwidth.getValue().toString());
                    // Example: a width field showing "200px" records "200px" as the old value and
                    // sends "200px" to "100%".
                    changeManager.setComponentProperty(component,
                            VaadinComponentProperties.WIDTH,
                            oldValueMap.get(VaadinComponentProperties.WIDTH), "100%");
                }
            } else if (!width.isEnabled()) {
                // No horizontal anchoring, but the field is still disabled from earlier anchoring:
                // the width the layout editor measures is sent as pixels. Example: a measured
                // width of 240 sends "100%" to "240px".
                SizeTextField fwidth = (SizeTextField) propertyToFieldMap
                        .get(VaadinComponentProperties.WIDTH);
                fwidth.setEnabled(true);

                int actualWidth = tools.getLayoutEditor()
                        .getActiveComponentWidth();
                String newValue = String.valueOf(actualWidth) + "px";
                oldValueMap.put(VaadinComponentProperties.WIDTH,
                        String.valueOf(fwidth.getValue()));
                changeManager.setComponentProperty(component,
                        VaadinComponentProperties.WIDTH,
                        String.valueOf(fwidth.getValue()), newValue);
            } else {
                // No anchoring and the field is already enabled: it stays enabled and nothing is
                // sent.
                SizeTextField fwidth = (SizeTextField) propertyToFieldMap
                        .get(VaadinComponentProperties.WIDTH);
                fwidth.setEnabled(true);
            }

            // The height is handled the same way as the width, using vertical anchoring and the
            // measured height.
            if (ap.isVerticallyAnchored()
                    && propertyToFieldMap.get(VaadinComponentProperties.HEIGHT) != null) {
                SizeTextField fheight = (SizeTextField) propertyToFieldMap
                        .get(VaadinComponentProperties.HEIGHT);
                if (fheight.isEnabled() && component.getHeight() == 100
                        && component.getHeightUnits() == Sizeable.UNITS_PERCENTAGE) {
                    // a rebuilt field of a height already full: nothing to record
                    fheight.setEnabled(false);
                } else if (fheight.isEnabled()) {
                    fheight.setEnabled(false);

                    // An undefined size (null) is sent as "", as the field listener sends it.
                    oldValueMap.put(VaadinComponentProperties.HEIGHT,
                            fheight.getValue() == null ? "" : fheight.getValue().toString());
                    changeManager.setComponentProperty(component,
                            VaadinComponentProperties.HEIGHT,
                            oldValueMap.get(VaadinComponentProperties.HEIGHT), "100%");
                }
            } else if (!height.isEnabled()) {
                SizeTextField fheight = (SizeTextField) propertyToFieldMap
                        .get(VaadinComponentProperties.HEIGHT);
                fheight.setEnabled(true);

                // Example: a measured height of 80 sends the shown value to "80px".
                int actualHeight = tools.getLayoutEditor()
                        .getActiveComponentHeight();
                String newValue = String.valueOf(actualHeight) + "px";
                oldValueMap.put(VaadinComponentProperties.HEIGHT,
                        String.valueOf(fheight.getValue()));
                changeManager.setComponentProperty(component,
                        VaadinComponentProperties.HEIGHT,
                        String.valueOf(fheight.getValue()), newValue);
            } else {
                SizeTextField fheight = (SizeTextField) propertyToFieldMap
                        .get(VaadinComponentProperties.HEIGHT);
                fheight.setEnabled(true);
            }
        }
    }

    /**
     * Shows a value reported by the change manager in the matching field. Detaching the listener
     * keeps setValue from sending the same change back, and newValue becomes the old value of the
     * next edit.
     */
    @Override
    public void componentPropertyChange(Component component,
            ComponentProperty property, String oldValue, String newValue) {
        Field field = propertyToFieldMap.get(property);
        // The field's own listener is off while it is set, so the change is not sent and queued
        // again; the value is still kept as the old value of the next edit.
        FieldListener listener = propertyToFieldListenerMap.get(property);
        field.removeListener(listener);
        oldValueMap.put(property, newValue);
        // Checkboxes take a Boolean, so "true" and "false" are parsed; all other fields take the
        // text.
        if (property.getType() == ComponentPropertyType.BOOLEAN) {
            field.setValue(Boolean.valueOf(newValue));
        } else {
            field.setValue(newValue);
        }
        field.addListener(listener);
        // Anchoring is rechecked because the changed property can be the anchoring field itself.
        handleDoubleAnchoring();
        // Size Full and Size Undefined change both sizes, which their fields then show.
        if (property instanceof ParameterlessComponentProperty) {
            // These properties change both sizes at once, so the width and height fields are reset
            // from the component's current values through this same method.
            componentPropertyChange(component, VaadinComponentProperties.WIDTH, null, String
                    .valueOf(VaadinComponentProperties.WIDTH.getValue(component)));
            componentPropertyChange(component, VaadinComponentProperties.HEIGHT, null, String
                    .valueOf(VaadinComponentProperties.HEIGHT.getValue(component)));
        }
    }
}
