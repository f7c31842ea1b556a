package com.vaadin.visualdesigner.model;

import com.vaadin.ui.Component;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Component property definitions: the types of properties and the registry of every defined
 * property, in the order they are declared.
 * 
 * @see VaadinComponentProperties
 */
public class ComponentProperties {

    /**
     * Every property registers itself here when it is created. Declared before NAME, so the list
     * exists whichever of the two classes is initialized first.
     */
    private static final List<ComponentProperty> properties = new ArrayList<ComponentProperty>();

    /** Name of a component, held by the editor tools rather than by the component. */
    public static final ComponentProperty NAME = new StringComponentProperty(
            "name", null, Component.class);

    /**
     * Gets all properties: NAME first, then the Vaadin component properties in declaration
     * order.
     */
    public static List<ComponentProperty> getProperties() {
        // Makes sure VaadinComponentProperties has created and registered its properties.
        VaadinComponentProperties.isVaadin7();
        // This is a read-only view of the live registry, so properties registered later also
        // appear in it.
        return Collections.unmodifiableList(properties);
    }

    public enum ComponentPropertyType {
        STRING, BOOLEAN, INTEGER, OBJECT, LAYOUT, RESOURCE
    }

    /**
     * Describes one property of a component, read and written through the component's getter and
     * setter named after the property. Several properties may share a name, so the name is no key:
     * each property is its own key, also after unserialization (see readResolve).
     */
    public abstract static class ComponentProperty implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String property;
        private final ComponentPropertyType type;
        private final Object defaultValue;
        private final Class<?> validBaseClass;
        /**
         * The position in the registry. readResolve looks it up, so every JVM must create the
         * properties in the same order.
         */
        private final int index;

        public ComponentProperty(String property, ComponentPropertyType type) {
            this(property, type, null, Component.class);
        }

        public ComponentProperty(String property, ComponentPropertyType type,
                Object defaultValue, Class<?> validBaseClass) {
            this.property = property;
            this.type = type;
            this.defaultValue = defaultValue;
            this.validBaseClass = validBaseClass;
            // Taking the size and adding happen under one lock, so two properties built at once
            // never share an index.
            synchronized (properties) {
                index = properties.size();
                properties.add(this);
            }
        }

        public String getProperty() {
            return property;
        }

        public ComponentPropertyType getType() {
            return type;
        }

        public Class<?> getValidBaseClass() {
            return validBaseClass;
        }

        /**
         * A property is valid for components of its valid base class, which may be an interface.
         */
        public boolean isValid(Component component) {
            // A null component is never valid.
            return component != null
                    && validBaseClass.isAssignableFrom(component.getClass());
        }

        public Object getValue(Component component) {
            return invokeGetter(this, component);
        }

        protected String getStringValue(Component component) {
            Object value = getValue(component);
            // Null stays null instead of becoming the string "null".
            return value == null ? null : String.valueOf(value);
        }

        /**
         * Calls the getter of the property on the component; null when there is no such getter or
         * it fails.
         */
        protected static Object invokeGetter(ComponentProperty property,
                Component component) {
            String getter = property.getGetterName();
            // Properties without a getter, such as parameterless ones, read as null.
            if (getter == null || component == null) {
                return null;
            }
            try {
                // getMethod finds only public methods, inherited ones included. Exceptions other
                // than the three caught below propagate.
                Method method = component.getClass().getMethod(getter);
                return method.invoke(component);
            } catch (NoSuchMethodException e) {
                return null;
            } catch (IllegalAccessException e) {
                return null;
            } catch (InvocationTargetException e) {
                return null;
            }
        }

        public String getGetterName() {
            return "get" + capitalized();
        }

        public String getSetterName() {
            return "set" + capitalized();
        }

        protected String capitalized() {
            // "caption" gives "Caption". An empty property name throws
            // StringIndexOutOfBoundsException.
            return property.substring(0, 1).toUpperCase() + property.substring(1);
        }

        public abstract void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException;

        /**
         * Compares string forms, so a default of "5" matches a value of 5; null reads as "".
         */
        public boolean isDefaultValue(Object value) {
            String defaultString = defaultValue == null ? "" : String.valueOf(defaultValue);
            // A null default and a value of "" both read as "", so they count as equal. A value of
            // 0 against a null default is not the default.
            return defaultString.equals(value == null ? "" : String.valueOf(value));
        }

        public Map<Object, String> getOptions() {
            return null;
        }

        public boolean isSimpleProperty() {
            return true;
        }

        /**
         * Stores the string form of the value in the model, unless it is null or the default.
         */
        public void setInModel(ComponentModel model, Object value) {
            // A null or default value never removes an entry already in the model; it only skips
            // writing.
            if (value != null && !isDefaultValue(value)) {
                model.setProperty(this, String.valueOf(value));
            }
        }

        /**
         * An unserialized property is replaced by the registered one it was written from.
         */
        protected Object readResolve() {
            // getProperties first makes sure every property is registered. An index beyond the
            // registry throws IndexOutOfBoundsException.
            return getProperties().get(index);
        }

        @Override
        public String toString() {
            return property + " (" + type + ")";
        }
    }

    public static class StringComponentProperty extends ComponentProperty {

        private static final long serialVersionUID = 1L;

        public StringComponentProperty(String property, Object defaultValue,
                Class<?> validBaseClass) {
            super(property, ComponentPropertyType.STRING, defaultValue,
                    validBaseClass);
        }

        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            // The setter must take exactly String; a setter with another parameter type gives
            // NoSuchMethodException.
            component.getClass().getMethod(getSetterName(), String.class)
                    .invoke(component, value);
        }
    }

    public static class BooleanComponentProperty extends ComponentProperty {

        private static final long serialVersionUID = 1L;

        public BooleanComponentProperty(String property, Object defaultValue,
                Class<?> validBaseClass) {
            super(property, ComponentPropertyType.BOOLEAN, defaultValue,
                    validBaseClass);
        }

        @Override
        public String getGetterName() {
            return "is" + capitalized();
        }

        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            // Any text other than "true", ignoring case, gives false, and so does null.
            component.getClass().getMethod(getSetterName(), boolean.class)
                    .invoke(component, Boolean.valueOf(value));
        }
    }

    public static class IntegerComponentProperty extends ComponentProperty {

        private static final long serialVersionUID = 1L;

        public IntegerComponentProperty(String property, Object defaultValue,
                Class<?> validBaseClass) {
            super(property, ComponentPropertyType.INTEGER, defaultValue,
                    validBaseClass);
        }

        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            // Null or non-numeric text throws NumberFormatException, which is not among the
            // declared exceptions.
            component.getClass().getMethod(getSetterName(), int.class)
                    .invoke(component, Integer.parseInt(value));
        }
    }

    public static class ObjectComponentProperty extends ComponentProperty {

        private static final long serialVersionUID = 1L;

        public ObjectComponentProperty(String property, Object defaultValue,
                Class<?> validBaseClass) {
            super(property, ComponentPropertyType.OBJECT, defaultValue,
                    validBaseClass);
        }

        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            // The string is passed as it is, to a setter that must take Object.
            component.getClass().getMethod(getSetterName(), Object.class)
                    .invoke(component, value);
        }
    }

    /**
     * A property set by a setter without parameters, such as "sizeFull" for setSizeFull(). It has
     * no getter; it is shown as a flag and the setter runs unless the value is "false".
     */
    public static class ParameterlessComponentProperty extends ComponentProperty {

        private static final long serialVersionUID = 1L;

        public ParameterlessComponentProperty(String property,
                Class<?> validBaseClass) {
            // With a null default, both null and "" count as the default value.
            super(property, ComponentPropertyType.BOOLEAN, null, validBaseClass);
        }

        @Override
        public String getGetterName() {
            return null;
        }

        @Override
        public void setValueFromString(Component component, String value)
                throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            // Null and any text but "false" run the setter.
            if (!"false".equals(value)) {
                component.getClass().getMethod(getSetterName()).invoke(component);
            }
        }
    }
}
