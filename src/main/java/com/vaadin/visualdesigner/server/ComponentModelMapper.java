/*
 * Converts between live designer components and a serializable ComponentModel tree, in both
 * directions. getComponentModel walks the components, recording a class name (translated through
 * placeholders, GenericAddon and AliasComponent), a name from EditorTools and every applicable
 * property. updateComponentFromModel goes the other way: it builds each child with
 * createEditableComponent, which maps stock Vaadin layout names to Editable classes built by
 * ComponentInitializer, recurses, attaches the child, and only then applies layout properties that
 * depend on the parent. Models also convert to and from bytes with Java object serialization.
 */
package com.vaadin.visualdesigner.server;

import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TabSheet;
import com.vaadin.visualdesigner.model.ComponentModel;
import com.vaadin.visualdesigner.model.ComponentProperties;
import com.vaadin.visualdesigner.model.EditorModel;
import com.vaadin.visualdesigner.model.VaadinComponentProperties;
import com.vaadin.visualdesigner.server.components.EditableEmbedded;
import com.vaadin.visualdesigner.server.components.EmptyContainerPlaceHolder;
import com.vaadin.visualdesigner.server.components.GenericAddon;
import com.vaadin.visualdesigner.server.components.LayoutPlaceHolder;
import com.vaadin.visualdesigner.server.layouts.AliasComponent;
import com.vaadin.visualdesigner.server.layouts.EditableAbsoluteLayout;
import com.vaadin.visualdesigner.server.layouts.EditableAccordion;
import com.vaadin.visualdesigner.server.layouts.EditableGridLayout;
import com.vaadin.visualdesigner.server.layouts.EditableHorizontalLayout;
import com.vaadin.visualdesigner.server.layouts.EditableHorizontalSplitPanel;
import com.vaadin.visualdesigner.server.layouts.EditableTabSheet;
import com.vaadin.visualdesigner.server.layouts.EditableVerticalLayout;
import com.vaadin.visualdesigner.server.layouts.EditableVerticalSplitPanel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

public class ComponentModelMapper {
    /**
     * Stock Vaadin class names as stored in models; createEditableComponent compares model class
     * names against them to choose an Editable counterpart.
     */
    public final static String CUSTOMCOMPONENT_CLASS_NAME = "com.vaadin.ui.CustomComponent";
    public final static String ABSOLUTELAYOUT_CLASS_NAME = "com.vaadin.ui.AbsoluteLayout";
    public final static String HORIZONTALLAYOUT_CLASS_NAME = "com.vaadin.ui.HorizontalLayout";
    public final static String VERTICALLAYOUT_CLASS_NAME = "com.vaadin.ui.VerticalLayout";
    public final static String GRIDLAYOUT_CLASS_NAME = "com.vaadin.ui.GridLayout";
    public final static String HORIZONTALSPLITPANEL_CLASS_NAME = "com.vaadin.ui.HorizontalSplitPanel";
    public final static String VERTICALSPLITPANEL_CLASS_NAME = "com.vaadin.ui.VerticalSplitPanel";
    public final static String TABSHEET_CLASS_NAME = "com.vaadin.ui.TabSheet";
    public final static String ACCORDION_CLASS_NAME = "com.vaadin.ui.Accordion";
    public final static String EMBEDDED_CLASS_NAME = "com.vaadin.ui.Embedded";

    /**
     * Shared naming service: reads component names when building models and assigns them when
     * rebuilding components.
     */
    EditorTools tools;

    public ComponentModelMapper(EditorTools tools) {
        this.tools = tools;
    }

    public ComponentModel getModel(Component component) {
        return getComponentModel(component);
    }

    /**
     * Creates an EditorModel based on given ComponentContainer
     * 
     * @param layout
     *            The top level layout
     * @return the created model
     */
    public EditorModel createEditorModel(ComponentContainer layout) {
        // The top-level model always records CustomComponent as its class and keeps the layout's
        // class separately. Its width is set to 100px before extraction, so a WIDTH read from the
        // layout overwrites it. The layout's own properties go onto this model, and only its
        // direct children become child models.
        EditorModel model = new EditorModel();
        model.setLayoutClassName(getComponentClassName(layout));
        model.setClassName(CUSTOMCOMPONENT_CLASS_NAME);
        model.setProperty(VaadinComponentProperties.WIDTH, "100px");
        extractComponentProperties(layout, model);

        Iterator<Component> it = layout.getComponentIterator();
        while (it.hasNext()) {
            Component component = it.next();
            ComponentModel cm = getComponentModel(component);
            if (cm != null) {
                model.getChildComponents().add(cm);
            }
        }
        return model;

    }

    /**
     * Returns null for a LayoutPlaceHolder, and every caller drops null results. A Panel
     * contributes only its content as a child. CustomComponent contents are not walked. Children
     * of a TabSheet also get their tab caption stored as TAB_CAPTION on the child model.
     */
    private ComponentModel getComponentModel(Component component) {
        if (component instanceof LayoutPlaceHolder) {
            return null;
        }
        
        ComponentModel cm = new ComponentModel();
        cm.setClassName(getComponentClassName(component));
        cm.setComponentName(tools.getComponentName(component));
        extractComponentProperties(component, cm);

        if (component instanceof Panel) {
            Component child = ((Panel) component).getContent();
            ComponentModel cmNested = getComponentModel(child);
            if (cmNested != null) {
                cm.getChildComponents().add(cmNested);
            }
        } else if (!(component instanceof CustomComponent)
                && component instanceof ComponentContainer) {
            ComponentContainer container = (ComponentContainer) component;

            Iterator<Component> componentIterator = container
                    .getComponentIterator();
            while (componentIterator.hasNext()) {
                Component child = componentIterator.next();
                ComponentModel cmNested = getComponentModel(child);
                if (cmNested != null) {
                    cm.getChildComponents().add(cmNested);
                    if (component instanceof TabSheet) {
                        TabSheet tabsheet = (TabSheet) component;
                        cmNested.setProperty(
                                VaadinComponentProperties.TAB_CAPTION,
                                tabsheet.getTab(child).getCaption());
                    }
                }
            }
            return cm;
        }
        return cm;
    }

    /**
     * 
     * @param cm
     * @param component
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     * @throws ClassNotFoundException
     */
    public void updateComponentFromModel(ComponentModel cm, Component component)
            throws SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException,
            InvocationTargetException, InstantiationException,
            ClassNotFoundException {

        // Enter the component's settings
        setComponentProperties(cm, component);

        // Create recursively a component's children from it's model
        for (ComponentModel nestedModel : cm.getChildComponents()) {
            // Passing whether the child model has children lets a TabSheet or Accordion that will
            // receive children be created without its empty placeholder.
            Component nestedComponent = createEditableComponent(
                    nestedModel.getClassName(), nestedModel
                            .getChildComponents().size() > 0);
            // The name is assigned before the recursive update, so the whole subtree is built
            // under a named component.
            tools.setComponentName(nestedComponent,
                    nestedModel.getComponentName());
            // Depth first: the child's own subtree is built and attached before the child is added
            // to this component.
            updateComponentFromModel(nestedModel, nestedComponent);

            // Component added to parent
            if (component instanceof Panel
                    && nestedComponent instanceof ComponentContainer) {
                ((Panel) component).setContent((ComponentContainer) nestedComponent);
            } else if (component instanceof ComponentContainer) {
                ((ComponentContainer) component)
                        .addComponent(nestedComponent);
            } else {
                // Aborts the remaining siblings; children already added stay attached.
                throw new IllegalArgumentException(
                        "Cannot add components to a non-container");
            }
            // Runs after the child is attached, because a grid position needs getParent to be the
            // GridLayout.
            setComponentLayoutProperties(nestedModel, nestedComponent);
        }
    }

    /**
     * Builds only the empty top-level layout; an EditorModel whose layout class is not a container
     * raises IllegalArgumentException.
     */
    public static ComponentContainer createEditableLayoutClass(EditorModel model) throws InstantiationException,
            IllegalAccessException, ClassNotFoundException {
        String layoutClassName = model.getLayoutClassName();
        Component component = createEditableComponent(layoutClassName, model.getChildComponents().size() > 0);
        if (component instanceof ComponentContainer) {
            return (ComponentContainer)component;
        }
        throw new IllegalArgumentException("Invalid top-level layout class (not a ComponentContainer)");
    }

    /**
     * Every checked exception, and an IllegalArgumentException raised during the update, is
     * printed and swallowed. The result may be null if creation failed, or partly built if the
     * update failed.
     */
    public Component createEditableComponent(ComponentModel model) {
        String className = model.getClassName();
        boolean hasChildComponents = model.getChildComponents().size() > 0;
        Component component = null;
        try {
            component = createEditableComponent(className, hasChildComponents);
            updateComponentFromModel(model, component);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return component;
    }

    private void setComponentProperties(ComponentModel model,
            Component component) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        // Applies only properties present in the model that are valid for this component.
        // Layout-type properties are applied here too, before the component has a parent, and
        // again in setComponentLayoutProperties.
        for (ComponentProperties.ComponentProperty property : model.getProperties().keySet()) {
            if (property.isValid(component)) {
                // Read the value from the model
                String value = model.getProperty(property);
                property.setValueFromString(component, value);
            }
        }
    }

    private void setComponentLayoutProperties(ComponentModel model,
            Component component) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {

        // Both coordinates are required. The component is removed and re-added at the parsed cell;
        // for example, column "2" and row "0" become addComponent(component, 2, 0). The cast needs
        // the parent to be a GridLayout, and non-numeric text makes parseInt throw
        // NumberFormatException.
        String col = model.getProperty(VaadinComponentProperties.GRID_COLUMN);
        String row = model.getProperty(VaadinComponentProperties.GRID_ROW);
        if (col != null && row != null) {
            GridLayout layout = (GridLayout) component.getParent();
            layout.removeComponent(component);
            layout.addComponent(component, Integer.parseInt(col),
                    Integer.parseInt(row));
        }

        // Grid column and row are excluded because the block above has already placed the
        // component.
        for (ComponentProperties.ComponentProperty property : model.getProperties().keySet()) {
            if (property.getType() == ComponentProperties.ComponentPropertyType.LAYOUT
                    && property.isValid(component)
                    && !VaadinComponentProperties.GRID_COLUMN.equals(property)
                    && !VaadinComponentProperties.GRID_ROW.equals(property)) {
                // Read the value from the model
                String value = model.getProperty(property);
                property.setValueFromString(component, value);
            }
        }
    }

    private void extractComponentProperties(Component component,
            ComponentModel model) {

        // NAME is skipped because the name is carried separately through EditorTools.
        for (ComponentProperties.ComponentProperty property : ComponentProperties.getProperties()) {
            if (ComponentProperties.NAME.equals(property)) {
                continue;
            }

            if (property.isValid(component)) {
                // Read the value from the component
                final Object value = property.getValue(component);
                property.setInModel(model, value);
            }
        }

    }

    /**
     * Stock layout names map to Editable classes built by ComponentInitializer. Any other name is
     * created by createComponent and then given defaults. A TabSheet or Accordion that will
     * receive children stays bare, with no defaults and no placeholder. Without children it comes
     * back from the initializer wrapped in an EmptyContainerPlaceHolder.
     */
    private static Component createEditableComponent(String componentClassName,
            boolean hasChildComponents) throws InstantiationException,
            IllegalAccessException, ClassNotFoundException {
        Component component;
        if (ABSOLUTELAYOUT_CLASS_NAME.equals(componentClassName)) {
            component = ComponentInitializer
                    .initializeComponent(EditableAbsoluteLayout.class);
        } else if (HORIZONTALLAYOUT_CLASS_NAME.equals(componentClassName)) {
            component = ComponentInitializer
                    .initializeComponent(EditableHorizontalLayout.class);
        } else if (VERTICALLAYOUT_CLASS_NAME.equals(componentClassName)) {
            component = ComponentInitializer
                    .initializeComponent(EditableVerticalLayout.class);
        } else if (GRIDLAYOUT_CLASS_NAME.equals(componentClassName)) {
            component = ComponentInitializer
                    .initializeComponent(EditableGridLayout.class);
        } else if (HORIZONTALSPLITPANEL_CLASS_NAME
                .equals(componentClassName)) {
            component = ComponentInitializer
                    .initializeComponent(EditableHorizontalSplitPanel.class);
        } else if (VERTICALSPLITPANEL_CLASS_NAME.equals(componentClassName)) {
            component = ComponentInitializer
                    .initializeComponent(EditableVerticalSplitPanel.class);
        } else if (TABSHEET_CLASS_NAME.equals(componentClassName)) {
            // Replaced below when there are no children, so this instance is kept only for models
            // with children.
            component = new EditableTabSheet();
            if (!hasChildComponents) {
                component = ComponentInitializer.initializeComponent(EditableTabSheet.class);
            }
        } else if (ACCORDION_CLASS_NAME.equals(componentClassName)) {
            component = new EditableAccordion();
            if (!hasChildComponents) {
                component = ComponentInitializer
                        .initializeComponent(EditableAccordion.class);
            }
        } else if (EMBEDDED_CLASS_NAME.
                equals(componentClassName)) {
            component = ComponentInitializer
                    .initializeComponent(EditableEmbedded.class);
        } else {
            component = ComponentInitializer
                    .createComponent(componentClassName);
            ComponentInitializer.initializeComponent(component);
        }
        return component;
    }

    /**
     * Gets the className for a given Component
     * 
     * @param component
     * @return
     */
    public static String getComponentClassName(Component component) {
        // A placeholder reports the wrapped container's class. A GenericAddon reports its stored
        // name. An AliasComponent class reports its annotation value; for example, a class
        // annotated with VerticalLayout.class gives "com.vaadin.ui.VerticalLayout".
        Class<?> clazz = component.getClass();

        if (component instanceof EmptyContainerPlaceHolder) {
            clazz = ((EmptyContainerPlaceHolder) component).getInstance()
                    .getClass();
        }

        if (component instanceof GenericAddon) {
            return ((GenericAddon) component).getAddonClassName();
        } else if (clazz.isAnnotationPresent(AliasComponent.class)) {
            return clazz.getAnnotation(AliasComponent.class).value()
                    .getName();
        }

        return clazz.getName();
    }
    
    /**
     * Serialize the given ComponentModel to byte[]
     * 
     * @param model
     * @return	the serialized model, or null if something fails
     */
	public static byte[] serializeModel(ComponentModel model) {
		// Stays null when writing fails with an IOException.
		byte[] serialized = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(model);
			// Closing flushes the object stream's buffer into bos, so toByteArray below sees every
			// byte.
			out.close();
			
			serialized = bos.toByteArray();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return serialized;
	}
	
	/**
	 * Unserialize the ComponentModel from given byte[]
	 * 
	 * @param modelBytes
	 * @return	the unserialized model, or null if something fails
	 */
	public static ComponentModel unserializeModel(byte[] modelBytes) {
		// Stays null on an IOException or an unknown class in the stream. A stream holding some
		// other type makes the cast throw ClassCastException, which is not caught.
		ComponentModel model = null;
		
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(modelBytes);
			
			ObjectInputStream in = new ObjectInputStream(stream);
		    model = (ComponentModel)in.readObject();
		    
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return model;
	}

}
