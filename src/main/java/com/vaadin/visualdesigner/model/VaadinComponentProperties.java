/*
 * Defines descriptors for Vaadin component properties, so that a visual designer can read, write
 * and validate them. Each descriptor is a static ComponentProperty constant that binds a property
 * name, a type category, a default value and the class that the component, or for layout
 * properties its parent, must be an instance of. Most constants use the inherited behaviour of the
 * ComponentProperties base classes unchanged. The others override value access, parsing, validity,
 * default detection, option lists or accessor names where the component API does not fit. A static
 * flag set through initialize changes which layouts MARGIN is valid for, so initialize belongs
 * before any validity checks.
 */
package com.vaadin.visualdesigner.model;

import com.vaadin.data.Property;
import com.vaadin.terminal.ExternalResource;
import com.vaadin.terminal.Resource;
import com.vaadin.terminal.Sizeable;
import com.vaadin.terminal.ThemeResource;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.AbstractTextField;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Embedded;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.GridLayout.OutOfBoundsException;
import com.vaadin.ui.GridLayout.OverlapsException;
import com.vaadin.ui.Label;
import com.vaadin.ui.Layout;
import com.vaadin.ui.SplitPanel;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.visualdesigner.model.ComponentProperties.BooleanComponentProperty;
import com.vaadin.visualdesigner.model.ComponentProperties.ComponentProperty;
import com.vaadin.visualdesigner.model.ComponentProperties.ComponentPropertyType;
import com.vaadin.visualdesigner.model.ComponentProperties.IntegerComponentProperty;
import com.vaadin.visualdesigner.model.ComponentProperties.ObjectComponentProperty;
import com.vaadin.visualdesigner.model.ComponentProperties.ParameterlessComponentProperty;
import com.vaadin.visualdesigner.model.ComponentProperties.StringComponentProperty;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Vaadin component properties definition
 * 
 * @see ComponentProperties
 */
public class VaadinComponentProperties {

    /**
     * Shared by every descriptor and false until initialize is called; in this file only
     * MARGIN.isValid reads it.
     */
    private static boolean vaadin7;

    /**
     * Call before MARGIN.isValid is consulted. Until then the flag stays false, and margin is
     * offered for any component that passes the inherited validity check.
     */
    public static void initialize(boolean vaadin7) {
        VaadinComponentProperties.vaadin7 = vaadin7;
    }

    public static boolean isVaadin7() {
        return vaadin7;
    }

    /**
     * Get a CSS string for a float size and unit type.
     * 
     * @see com.vaadin.terminal.Sizeable
     * @param size
     *            A float size.
     * @param units
     *            The type of a unit (e.g. {@link Sizeable#UNITS_PIXELS}).
     * @return String representation for the size and unit type (e.g. "10px").
     */
    private static String cssString(float size, int units) {
        // Pixel sizes are cast to int, so the fraction is dropped: 10.7 with UNITS_PIXELS gives
        // "10px". Other units keep the float text, so 50 with UNITS_PERCENTAGE gives "50.0%".
        // units is used directly as an index into UNIT_SYMBOLS, so it must be one of the Sizeable
        // unit constants.
        if (units == Sizeable.UNITS_PIXELS)
            return String.valueOf((int) size)
                    + Sizeable.UNIT_SYMBOLS[units];
        else
            return String.valueOf(size) + Sizeable.UNIT_SYMBOLS[units];
    }

    /**
     * Base class for properties that a component gets from its parent layout.
     * Such a property is valid only when the parent of the component is an
     * instance of the valid base class.
     * 
     * Implementing classes are responsible for the getters and setters of the
     * specific components.
     * 
     */
    public abstract static class LayoutComponentProperty extends
            ComponentProperty {

        /**
         * The category is always LAYOUT, and validBaseClass is matched against the parent's class
         * in isValid, not against the component's own class.
         */
        public LayoutComponentProperty(String property, Object defaultValue,
                Class<?> validBaseClass) {
            super(property, ComponentPropertyType.LAYOUT, defaultValue,
                    validBaseClass);
        }

        @Override
        public boolean isValid(Component component) {
            // False for a null component, a component with no parent, or a parent that is not a
            // subclass of the valid base class. For example, EXPAND_RATIO is invalid for a child
            // of a GridLayout, because GridLayout is not an AbstractOrderedLayout.
            if (component == null || component.getParent() == null
                    || !getValidBaseClass().isAssignableFrom(
                            component.getParent().getClass())) {
                return false;
            }
            return true;
        }

        @Override
        public boolean isSimpleProperty() {
            return false;
        }

        @Override
        public String getGetterName() {
            // Returning null means there is no component getter to call. Subclasses read the value
            // from the parent layout in their own getValue.
            return null;
        }

    }

    /**
     * A special component property descriptor class for resource types.
     * 
     * 
     */
    public static class ResourceComponentProperty extends ComponentProperty {

        /**
         * The category is fixed as RESOURCE in both constructors; this one takes no default value
         * or base class.
         */
        public ResourceComponentProperty(String property) {
            super(property, ComponentPropertyType.RESOURCE);
        }

        public ResourceComponentProperty(String property, Object defaultValue,
                Class<?> validBaseClass) {
            super(property, ComponentPropertyType.RESOURCE, defaultValue,
                    validBaseClass);
        }

        @Override
        public Object getValue(Component component) {
            // Returns the string form rather than the Resource object, so a value read here has
            // the same shape that setValueFromString accepts.
            return getStringValue(component);
        }

        @Override
        protected String getStringValue(Component component) {
            // gets the resource value with a getter that returns Resource

            Object value = invokeGetter(this, component);
            // A non-Resource value yields null. A null value passes through to getResourceString,
            // where both instanceof tests fail and null comes back.
            if (!(value instanceof Resource) && value != null)
                return null;

            return getResourceString((Resource) value);
        }

        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            // The setter expects a Resource parameter with a value that is
            // either an external resource or a theme resource.
            // Expecting string of format http(s)://URL or theme://THEMERES
            Method setter = component.getClass().getMethod(getSetterName(),
                    new Class[] { Resource.class });
            // getMethod needs a public setter whose single parameter is exactly Resource, or it
            // throws NoSuchMethodException. A null or blank value clears the resource by invoking
            // that setter with null.
            if (value == null || "".equals(value.trim())) {
                setter.invoke(component, new Object[] { null });
            } else {
                if (value.startsWith("theme://")) {
                    ThemeResource resource = new ThemeResource(
                            value.substring(8));
                    setter.invoke(component,
                            new Object[] { resource });
                } else if (value.startsWith("http://")
                        || value.startsWith("https://")) {
                    // http and https strings are kept whole as the external URL. Any other
                    // non-blank text, such as "img.png", matches neither branch, so the setter is
                    // not called and the previous resource stays.
                    ExternalResource resource = new ExternalResource(value);
                    setter.invoke(component,
                            new Object[] { resource });
                }
            }
        }

        private static String getResourceString(Resource r) {
            String res = null;
            // we only support ExternalResource & ThemeResource
            if (r instanceof ExternalResource) {
                res = ((ExternalResource) r).getURL();
            } else if (r instanceof ThemeResource) {
                res = "theme://" + ((ThemeResource) r).getResourceId();
            }
            return res;
        }
    }

    /*
     * AbstractComponent properties
     */

    /** Style name property for a component. */
    public static final ComponentProperty STYLE_NAME = new StringComponentProperty(
            "styleName", null, AbstractComponent.class);

    /** Caption property for a component. */
    public static final ComponentProperty CAPTION = new StringComponentProperty(
            "caption", null, AbstractComponent.class);

    /** Icon property for a component. */
    public static final ComponentProperty ICON = new ResourceComponentProperty(
            "icon", null, AbstractComponent.class);

    /** Enabled property for a component. */
    public static final ComponentProperty ENABLED = new BooleanComponentProperty(
            "enabled", true, AbstractComponent.class);

    /** Immediate property for a component. */
    public static final ComponentProperty IMMEDIATE = new BooleanComponentProperty(
            "immediate", null, AbstractComponent.class);

    /** Visible property for a component. */
    public static final ComponentProperty VISIBLE = new BooleanComponentProperty(
            "visible", true, AbstractComponent.class);

    /** Description property for a component. */
    public static final ComponentProperty DESCRIPTION = new StringComponentProperty(
            "description", null, AbstractComponent.class);

    /** Readonly property for a component. */
    public static final ComponentProperty READ_ONLY = new BooleanComponentProperty(
            "readOnly", Boolean.FALSE, AbstractComponent.class);

    /** Width property for a component. */
    public static final ComponentProperty WIDTH = new StringComponentProperty(
            "width", null, AbstractComponent.class) {
        // Width is rebuilt from the numeric width and its unit constant through cssString, so a
        // full-width component reads back as "100.0%".
        @Override
        public Object getValue(Component component) {
            return VaadinComponentProperties.cssString(component.getWidth(),
                    component.getWidthUnits());
        }

        // The string is passed unchanged to the inherited string handling; nothing here checks its
        // format or range.
        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            // TODO check value validity and ranges
            super.setValueFromString(component, value);
        }
    };

    /** Height property for a component. */
    public static final ComponentProperty HEIGHT = new StringComponentProperty(
            "height", null, AbstractComponent.class) {
        @Override
        public Object getValue(Component component) {
            // Same formatting as WIDTH, using the height and its unit constant.
            return VaadinComponentProperties.cssString(component.getHeight(),
                    component.getHeightUnits());
        }

        // Passes the string unchanged to the inherited handling, as WIDTH does.
        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            // TODO check value validity and ranges
            super.setValueFromString(component, value);
        }
    };

    /** Size full property for a component. */
    public static final ComponentProperty SIZE_FULL = new ParameterlessComponentProperty(
            "sizeFull", AbstractComponent.class);

    /** Size undefined property for a component. */
    public static final ComponentProperty SIZE_UNDEFINED = new ParameterlessComponentProperty(
            "sizeUndefined", AbstractComponent.class);

    /*
     * AbstractField properties
     */
    /** Invalid allowed property for a field. */
    public static final ComponentProperty INVALID_ALLOWED = new BooleanComponentProperty(
            "invalidAllowed", true, AbstractField.class);

    /** Invalid committed property for a field. */
    public static final ComponentProperty INVALID_COMMITTED = new BooleanComponentProperty(
            "invalidCommitted", false, AbstractField.class);

    /** Read through property for a field. */
    public static final ComponentProperty READ_THROUGH = new BooleanComponentProperty(
            "readThrough", true, AbstractField.class);

    /** Write through property for a field. */
    public static final ComponentProperty WRITE_THROUGH = new BooleanComponentProperty(
            "writeThrough", true, AbstractField.class);

    /** Required property for a field. */
    public static final ComponentProperty REQUIRED = new BooleanComponentProperty(
            "required", false, AbstractField.class);

    /** Tab index property for a field. */
    public static final ComponentProperty TAB_INDEX = new IntegerComponentProperty(
            "tabIndex", 0, AbstractField.class);

    /** Validation visible property for a field. */
    public static final ComponentProperty VALIDATION_VISIBLE = new BooleanComponentProperty(
            "validationVisible", false, AbstractField.class);

    /*
     * AbstractProperty properties
     */
    /** Value property for a label. */
    public static final ComponentProperty VALUE = new ObjectComponentProperty(
            "value", null, Label.class) {
        // Looks the setter up with an Object parameter, so the component must declare
        // setValue(Object) publicly, or NoSuchMethodException is thrown.
        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            Method setter = component.getClass().getMethod(getSetterName(),
                    new Class[] { Object.class });
            Object convertedValue = value;
            // Conversion only happens when the component is a Property. The Boolean test comes
            // first, so a type that accepts both Boolean and String takes the Boolean branch.
            // Boolean.valueOf yields true only for "true" in any case, and false for anything
            // else, including null. Types that accept neither receive the raw string.
            if (component instanceof Property) {
                Property p = (Property) component;
                Class<?> type = p.getType();
                if (type.isAssignableFrom(Boolean.class))
                    convertedValue = Boolean.valueOf(value);
                else if (type.isAssignableFrom(String.class))
                    convertedValue = value;
            }
            setter.invoke(component, new Object[] { convertedValue });
        }
    };

    /*
     * AbstractTextField properties
     */
    /** Columns property for a text field. */
    public static final ComponentProperty FIELD_COLUMNS = new IntegerComponentProperty(
            "columns", 0, AbstractTextField.class);

    /** Input prompt property for a text field. */
    public static final ComponentProperty INPUT_PROMPT = new StringComponentProperty(
            "inputPrompt", null, AbstractTextField.class);

    /** Maximum length property for a text field. */
    public static final ComponentProperty MAX_LENGTH = new IntegerComponentProperty(
            "maxLength", -1, AbstractTextField.class);

    /** Null representation property for a text field. */
    public static final ComponentProperty NULL_REPRESENTATION = new StringComponentProperty(
            "nullRepresentation", "null", AbstractTextField.class);

    /** Null setting allowed property for a text field. */
    public static final ComponentProperty NULL_SETTING_ALLOWED = new BooleanComponentProperty(
            "nullSettingAllowed", Boolean.FALSE, AbstractTextField.class);

    /** Text change timeout property for a text field. */
    public static final ComponentProperty TEXT_CHANGE_TIMEOUT = new IntegerComponentProperty(
            "textChangeTimeout", 400,
            AbstractTextField.class);

    /*
     * AbstractLayout
     */
    /** Margin property for a layout. */
    public static final ComponentProperty MARGIN = new BooleanComponentProperty(
            "margin", null, AbstractLayout.class) {
        // Reports true only when all four sides have a margin. A layout with only a top margin
        // reads as false, and so does any component that is not an AbstractLayout.
        @Override
        public Object getValue(Component component) {
            if (component instanceof AbstractLayout) {
                AbstractLayout al = (AbstractLayout) component;

                Layout.MarginInfo mi = al.getMargin();

                if (mi.hasBottom() && mi.hasTop() && mi.hasLeft()
                        && mi.hasRight()) {
                    return true;
                } else {
                    return false;
                }

            } else {
                return false;
            }
        }

        // Combines the inherited check with the version flag. With the flag false, any component
        // passing the inherited check qualifies. With it true, the component must also be an
        // AbstractOrderedLayout or a GridLayout, so for example an AbsoluteLayout is rejected.
        @Override
        public boolean isValid(Component component) {
            // With Vaadin 7 margin is only offered for AbstractOrderedLayout
            // and GridLayout

            if (super.isValid(component)
                    && ((!isVaadin7())
                            || component instanceof AbstractOrderedLayout || component instanceof GridLayout))
                return true;

            return false;
        }
    };

    /*
     * AbstractOrderedLayout properties
     */

    /** Spacing property for a layout. */
    public static final ComponentProperty SPACING = new BooleanComponentProperty(
            "spacing", Boolean.FALSE, Layout.SpacingHandler.class);

    /** Alignment property for a layout component. */
    public static final ComponentProperty ALIGNMENT = new LayoutComponentProperty(
            "componentAlignment", "5", Layout.AlignmentHandler.class) {
        // A fresh LinkedHashMap is built on each call, so the options keep insertion order from
        // top-left to bottom-right. The keys are the Integer bit masks that setValueFromString
        // parses back.
        @Override
        public Map<Object, String> getOptions() {
            Map<Object, String> options = new LinkedHashMap<Object, String>();

            options.put(Alignment.TOP_LEFT.getBitMask(), "TOP_LEFT");
            options.put(Alignment.TOP_CENTER.getBitMask(), "TOP_CENTER");
            options.put(Alignment.TOP_RIGHT.getBitMask(), "TOP_RIGHT");
            options.put(Alignment.MIDDLE_LEFT.getBitMask(), "MIDDLE_LEFT");
            options.put(Alignment.MIDDLE_CENTER.getBitMask(), "MIDDLE_CENTER");
            options.put(Alignment.MIDDLE_RIGHT.getBitMask(), "MIDDLE_RIGHT");
            options.put(Alignment.BOTTOM_LEFT.getBitMask(), "BOTTOM_LEFT");
            options.put(Alignment.BOTTOM_CENTER.getBitMask(), "BOTTOM_CENTER");
            options.put(Alignment.BOTTOM_RIGHT.getBitMask(), "BOTTOM_RIGHT");

            return options;
        }

        @Override
        public Object getValue(Component component) {
            // Returns the parent's alignment for this component as its bit mask, the same key type
            // used by getOptions. It returns 0 when the parent does not handle alignment.
            if (component.getParent() instanceof Layout.AlignmentHandler) {
                return ((Layout.AlignmentHandler) component.getParent()).getComponentAlignment(
                        component).getBitMask();
            } else {
                return 0;
            }
        }

        @Override
        protected String getStringValue(Component component) {
            // Unlike getValue, this builds its text from the Alignment object's own string form,
            // not from its bit mask.
            if (component.getParent() instanceof Layout.AlignmentHandler) {
                return ""
                        + ((Layout.AlignmentHandler) component.getParent()).getComponentAlignment(
                                component);
            } else {
                return "";
            }
        }

        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            // Does nothing for a null component, a parent that does not handle alignment, or a
            // null or empty value. Otherwise the value is parsed as a bit mask, such as an option
            // key from getOptions, and a non-numeric string throws NumberFormatException.
            if (component != null
                    && component.getParent() instanceof Layout.AlignmentHandler
                    && value != null && !"".equals(value)) {
                Layout.AlignmentHandler layout = (Layout.AlignmentHandler) component.getParent();
                layout.setComponentAlignment(component, new Alignment(
                        Integer.parseInt(value)));
            }
        }
    };

    /** Expand ratio property for a layout component. */
    public static final ComponentProperty EXPAND_RATIO = new LayoutComponentProperty(
            "expandRatio", null, AbstractOrderedLayout.class) {
        // Goes through String.valueOf, so a Float 0.0 and the text "0" both count as default,
        // while "1.5" does not. A non-numeric string throws NumberFormatException, and null counts
        // as default.
        @Override
        public boolean isDefaultValue(Object value) {
            if (value != null
                    && Float.valueOf(String.valueOf(value)).floatValue() != 0f) {
                return false;
            } else {
                return true;
            }
        }

        // Reads the ratio from the parent layout, and falls back to 0f when the parent is not an
        // AbstractOrderedLayout.
        @Override
        public Object getValue(Component component) {
            if (component.getParent() instanceof AbstractOrderedLayout) {
                AbstractOrderedLayout layout = (AbstractOrderedLayout) component.getParent();
                return layout.getExpandRatio(component);
            } else {
                return 0f;
            }
        }

        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            // Ignored without an ordered parent or with a null or empty value. Otherwise the text
            // is parsed with parseFloat, so "2" sets a ratio of 2.0.
            if (component != null
                    && component.getParent() instanceof AbstractOrderedLayout
                    && value != null && !"".equals(value)) {
                AbstractOrderedLayout layout = (AbstractOrderedLayout) component.getParent();
                layout.setExpandRatio(component, Float.parseFloat(value));
            }
        }
    };

    /*
     * TextField
     */

    /** Rows property for a text field. */
    public static final ComponentProperty TEXTFIELD_ROWS = new IntegerComponentProperty(
            "rows", 0, TextField.class);

    /*
     * TextArea
     */

    /** Word wrap property for a text area. */
    public static final ComponentProperty WORDWRAP = new BooleanComponentProperty(
            "wordwrap", Boolean.TRUE, TextArea.class);

    /*
     * Label
     */

    /** Content mode property for a label. */
    public static final ComponentProperty CONTENT_MODE = new IntegerComponentProperty(
            "contentMode", Label.CONTENT_TEXT, Label.class) {
        @Override
        public boolean isDefaultValue(Object value) {
            // Null, and any value whose string parses as the integer 0, count as default. A
            // non-integer string such as "1.0" makes Integer.valueOf throw NumberFormatException.
            if (value != null
                    && Integer.valueOf(String.valueOf(value)).intValue() != 0) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public Map<Object, String> getOptions() {
            // An insertion-ordered map keyed by the Label content-mode constants, rebuilt on each
            // call.
            Map<Object, String> options = new LinkedHashMap<Object, String>();
            options.put(Label.CONTENT_TEXT, "Text");
            options.put(Label.CONTENT_XHTML, "XHTML");
            options.put(Label.CONTENT_PREFORMATTED, "Preformatted");
            options.put(Label.CONTENT_RAW, "Raw");
            return options;
        }
    };

    /*
     * Embedded
     */

    /** Source property for an embedded. */
    public static final ComponentProperty SOURCE = new ResourceComponentProperty(
            "source", null, Embedded.class);

    /** Type property for an embedded. */
    public static final ComponentProperty EMBEDDED_TYPE = new IntegerComponentProperty(
            "type", Embedded.TYPE_OBJECT, Embedded.class) {
        @Override
        public Map<Object, String> getOptions() {
            // An insertion-ordered map keyed by the Embedded type constants, rebuilt on each call.
            Map<Object, String> options = new LinkedHashMap<Object, String>();
            options.put(Embedded.TYPE_OBJECT, "Object");
            options.put(Embedded.TYPE_IMAGE, "Image");
            options.put(Embedded.TYPE_BROWSER, "Browser");
            return options;
        }
    };

    /** Archive property for an embedded. */
    public static final ComponentProperty ARCHIVE = new StringComponentProperty(
            "archive", null, Embedded.class);

    /** Class ID property for an embedded. */
    public static final ComponentProperty CLASSID = new StringComponentProperty(
            "classId", null, Embedded.class);

    /** Codebase property for an embedded. */
    public static final ComponentProperty CODEBASE = new StringComponentProperty(
            "codebase", null, Embedded.class);

    /** Codetype property for an embedded. */
    public static final ComponentProperty CODETYPE = new StringComponentProperty(
            "codeType", null, Embedded.class) {
        // The accessors are named after "codetype", not the property name

        @Override
        public String getGetterName() {
            return "getCodetype";
        }

        @Override
        public String getSetterName() {
            return "setCodetype";
        }
    };

    /** Mime type property for an embedded. */
    public static final ComponentProperty MIME_TYPE = new StringComponentProperty(
            "mimeType", null, Embedded.class);

    /** Standby property for an embedded. */
    public static final ComponentProperty STANDBY = new StringComponentProperty(
            "standby", null, Embedded.class);

    /*
     * SplitPanel
     */

    /** Orientation property for a split panel. */
    public static final ComponentProperty ORIENTATION = new IntegerComponentProperty(
            "orientation", SplitPanel.ORIENTATION_VERTICAL, SplitPanel.class) {
        @Override
        public boolean isDefaultValue(Object value) {
            // Same test as CONTENT_MODE: null or an integer 0 counts as default, and a non-integer
            // string throws NumberFormatException.
            if (value != null
                    && Integer.valueOf(String.valueOf(value)).intValue() != 0) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public Map<Object, String> getOptions() {
            // An insertion-ordered map keyed by the SplitPanel orientation constants.
            Map<Object, String> options = new LinkedHashMap<Object, String>();
            options.put(SplitPanel.ORIENTATION_VERTICAL, "Vertical");
            options.put(SplitPanel.ORIENTATION_HORIZONTAL, "Horizontal");
            return options;
        }
    };

    //
    // Layout components
    //

    /*
     * GridLayout
     */

    /** Columns property for a grid layout. */
    public static final ComponentProperty GRID_COLUMNS = new IntegerComponentProperty(
            "columns", 1, GridLayout.class);

    /** Rows property for a grid layout. */
    public static final ComponentProperty GRID_ROWS = new IntegerComponentProperty(
            "rows", 1, GridLayout.class);

    /** Row property for a grid layout component. */
    public static final ComponentProperty GRID_ROW = new LayoutComponentProperty(
            "gridRow", null, GridLayout.class) {
        @Override
        public Object getValue(Component component) {
            if (component.getParent() instanceof GridLayout) {
                GridLayout layout = (GridLayout) component.getParent();
                // Row1 is the top row of the component's area; null is returned when the parent is
                // not a GridLayout.
                return layout.getComponentArea(component).getRow1();
            } else {
                return null;
            }
        }

        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            // Only acts when the parent is a GridLayout. A null or non-numeric value makes
            // parseInt throw NumberFormatException before the grid is touched.
            if (component != null
                    && component.getParent() instanceof GridLayout) {
                GridLayout layout = (GridLayout) component.getParent();
                int row = Integer.parseInt(value);

                // Grows the grid so the target row exists: in a three-row grid, the value "5"
                // calls setRows(6). This growth stays even if the move below fails.
                if (row >= layout.getRows()) {
                    layout.setRows(row + 1);
                }

                // The old cell is captured before the move, so it can be restored if the new one
                // is refused.
                GridLayout.Area oldArea = layout.getComponentArea(component);
                int oldCol = oldArea.getColumn1();
                int oldRow = oldArea.getRow1();

                // The column is kept and only the row changes. On overlap or out-of-bounds, the
                // component is added back at its old cell and the exception is rethrown, so the
                // caller still sees the failure. Other exception types skip the restore.
                try {
                    // try the new location
                    layout.addComponent(component, oldCol, row);

                } catch (OverlapsException e) {
                    layout.addComponent(component, oldCol, oldRow);
                    throw e;
                } catch (OutOfBoundsException e) {
                    layout.addComponent(component, oldCol, oldRow);
                    throw e;
                }
            }
        }
    };

    /** Column property for a grid layout component. */
    public static final ComponentProperty GRID_COLUMN = new LayoutComponentProperty(
            "gridColumn", null, GridLayout.class) {
        @Override
        public Object getValue(Component component) {
            if (component.getParent() instanceof GridLayout) {
                GridLayout layout = (GridLayout) component.getParent();
                // Column1 is the left column of the component's area; null is returned when the
                // parent is not a GridLayout.
                return layout.getComponentArea(component).getColumn1();
            } else {
                return null;
            }
        }

        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            // Unlike GRID_ROW, the column count is never grown here. A column past the grid's
            // width is left to addComponent, and if it fails with OutOfBoundsException, the old
            // cell is restored.
            if (component != null
                    && component.getParent() instanceof GridLayout) {
                GridLayout layout = (GridLayout) component.getParent();
                int col = Integer.parseInt(value);

                GridLayout.Area oldArea = layout.getComponentArea(component);
                int oldCol = oldArea.getColumn1();
                int oldRow = oldArea.getRow1();

                // The row is kept and only the column changes. Only OverlapsException and
                // OutOfBoundsException put the component back at its old cell before being
                // rethrown.
                try {
                    // try the new location
                    layout.addComponent(component, col, oldRow);

                } catch (OverlapsException e) {
                    layout.addComponent(component, oldCol, oldRow);
                    throw e;
                } catch (OutOfBoundsException e) {
                    layout.addComponent(component, oldCol, oldRow);
                    throw e;
                }
            }
        }
    };

    /*
     * AbsoluteLayout
     */

    /** Position property for an absolute layout component. */
    public static final ComponentProperty ABSOLUTE_POSITION = new LayoutComponentProperty(
            "position", null, AbsoluteLayout.class) {
        @Override
        public Object getValue(Component component) {
            if (component.getParent() instanceof AbsoluteLayout) {
                AbsoluteLayout layout = (AbsoluteLayout) component.getParent();
                // Returns the CSS text of the position the parent keeps for this component, or
                // null when the parent is not an AbsoluteLayout.
                return layout.getPosition(component).getCSSString();
            } else {
                return null;
            }
        }

        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            if (component != null
                    && component.getParent() instanceof AbsoluteLayout) {
                AbsoluteLayout layout = (AbsoluteLayout) component.getParent();
                // A null or empty value resets the component to the top-left corner, rather than
                // being rejected.
                if (value == null || value.equals("")) {
                    value = "left:0px;top:0px";
                }

                // The position object is changed in place, so the layout picks up the new CSS
                // values without a separate set call; a refused value puts the old ones back.
                AbsoluteLayout.ComponentPosition position = layout.getPosition(component);
                // Saved before the change, so it can be written back if the new value is refused.
                String old = position.getCSSString();
                try {
                    position.setCSSString(value);
                } catch (RuntimeException e) {
                    position.setCSSString(old);
                    throw e;
                }
            }
        }
    };

    /*
     * Tabs
     */
    /** Tab caption property for tab sheet component. */
    public static final ComponentProperty TAB_CAPTION = new LayoutComponentProperty(
            "tabCaption", "", TabSheet.class) {
        @Override
        public Object getValue(Component component) {
            // The cast relies on isValid having confirmed a TabSheet parent. Any other parent
            // causes a ClassCastException, and a missing parent causes a NullPointerException at
            // getTab.
            TabSheet tabsheet = (TabSheet) component.getParent();
            return tabsheet.getTab(component).getCaption();
        }

        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            // Writes the caption to the tab that holds this component, not to the component's own
            // caption.
            TabSheet tabsheet = (TabSheet) component.getParent();
            tabsheet.getTab(component).setCaption(value);
        }
    };

    /** Tab icon property for tab sheet component. */
    public static final ComponentProperty TAB_ICON = new LayoutComponentProperty(
            "tabIcon", null, TabSheet.class) {
        @Override
        public Object getValue(Component component) {
            // Unlike ResourceComponentProperty, this returns the Resource object itself rather
            // than its string form.
            TabSheet tabsheet = (TabSheet) component.getParent();
            return tabsheet.getTab(component).getIcon();
        }

        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            // Uses the same prefixes as ResourceComponentProperty. Here, though, any unrecognised
            // text, including an empty string, leaves resource null and clears the icon. A null
            // value throws NullPointerException at startsWith.
            TabSheet tabsheet = (TabSheet) component.getParent();
            Resource resource = null;
            if (value.startsWith("theme://")) {
                resource = new ThemeResource(value.substring(8));
            } else if (value.startsWith("http://")
                    || value.startsWith("https://")) {
                resource = new ExternalResource(value);
            }
            tabsheet.getTab(component).setIcon(resource);
        }
    };

    /** Hides tabs of a tab sheet component. */
    public static final ComponentProperty TABS_HIDDEN = new BooleanComponentProperty(
            "hideTabs", Boolean.FALSE, TabSheet.class) {
        // Fixed names are used, because the accessors for this flag do not follow the property
        // name "hideTabs".
        @Override
        public String getGetterName() {
            return "areTabsHidden";
        }

        @Override
        public String getSetterName() {
            return "hideTabs";
        }
    };

    /*
     * DateField
     */
    /** Resolution property for a date field. */
    public static final ComponentProperty DATE_FIELD_RESOLUTION = new IntegerComponentProperty(
            "resolution", DateField.RESOLUTION_MSEC, DateField.class) {
        @Override
        public Map<Object, String> getOptions() {
            // Unlike the other option lists, this uses a HashMap, so the order in which the
            // resolutions are listed is not their insertion order.
            Map<Object, String> map = new HashMap<Object, String>();
            map.put(DateField.RESOLUTION_YEAR, "Year");
            map.put(DateField.RESOLUTION_MONTH, "Month");
            map.put(DateField.RESOLUTION_DAY, "Day");
            map.put(DateField.RESOLUTION_HOUR, "Hour");
            map.put(DateField.RESOLUTION_MIN, "Minute");
            map.put(DateField.RESOLUTION_SEC, "Second");
            map.put(DateField.RESOLUTION_MSEC, "Millisecond");
            return map;
        }
    };

}
