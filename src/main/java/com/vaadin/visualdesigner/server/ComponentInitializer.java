/*
 * Creates Vaadin components for the visual designer and fills them with visible sample content so
 * a new component can be seen and edited. A component is built from a Class by
 * initializeComponent(Class), or from a class name by createComponent, which falls back to a
 * GenericAddon when the class cannot be loaded. initializeComponent(Component) then sets undefined
 * size, adds type-specific sample content and attaches a GenericComponentDropHandler to drop
 * targets. Containers go through initializeComponentContainer instead, and EditableAccordion and
 * EditableTabSheet come back wrapped in an EmptyContainerPlaceHolder.
 */
package com.vaadin.visualdesigner.server;

import com.vaadin.data.util.IndexedContainer;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.DropTarget;
import com.vaadin.terminal.ThemeResource;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.Embedded;
import com.vaadin.ui.Label;
import com.vaadin.ui.Link;
import com.vaadin.ui.MenuBar;
import com.vaadin.ui.Panel;
import com.vaadin.visualdesigner.server.components.EmptyContainerPlaceHolder;
import com.vaadin.visualdesigner.server.components.GenericAddon;
import com.vaadin.visualdesigner.server.dd.GenericComponentDropHandler;
import com.vaadin.visualdesigner.server.layouts.AliasComponent;
import com.vaadin.visualdesigner.server.layouts.EditableAccordion;
import com.vaadin.visualdesigner.server.layouts.EditableTabSheet;
import com.vaadin.visualdesigner.server.layouts.EditableVerticalLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ComponentInitializer {

    /**
     * Matched against the exact requested class with equals, so subclasses of these two classes
     * are not wrapped.
     */
    private final static Class<? extends ComponentContainer>[] needsEmptyContainerPlaceHolder = new Class[] {
            EditableAccordion.class, EditableTabSheet.class };

    /**
     * Initializes a component with default settings
     * 
     * @param component
     *            the component to initialize
     */
    public static void initializeComponent(Component component) {
        // Placeholders are skipped entirely, including the drop handler step at the end.
        if (component instanceof EmptyContainerPlaceHolder) {
            return;
        }

        // Set before the type branches, so a Panel reaching initializeComponentContainer still
        // ends up with its fixed 100px by 30px size.
        component.setSizeUndefined();

        // Only the first matching branch runs, so a select that is also a container gets only the
        // select data. A Button's caption is its runtime simple class name; for example, a
        // subclass named NativeButton gets "NativeButton".
        if (component instanceof AbstractSelect) {
            initializeSelect((AbstractSelect) component);
        } else if (component instanceof ComponentContainer) {
            initializeComponentContainer((ComponentContainer) component);
        } else if (component instanceof Button) {
            ((Button) component).setCaption(component.getClass()
                    .getSimpleName());
        } else if (component instanceof Label) {
            ((Label) component).setValue("Label");
        } else if (component instanceof Link) {
            ((Link) component).setCaption("Link");
        } else if (component instanceof MenuBar) {
            initializeMenuBar((MenuBar) component);
        } else if (component instanceof Embedded) {
            ((Embedded) component).setSource(new ThemeResource(
                    "img/component/embedded_icon.png"));
        }

        // Runs for every non-placeholder component, whichever branch above was taken.
        addGenericDropHandlerIfNeeded(component);
    }

    /**
     * DropTarget only exposes getDropHandler, so the setter is found by reflection on the runtime
     * class. A handler that is already a GenericComponentDropHandler is kept, so repeated
     * initialization does not replace it. Any reflective failure leaves the existing handler
     * unchanged.
     */
    private static void addGenericDropHandlerIfNeeded(Component component) {
        if (component instanceof DropTarget) {
            DropTarget dt = ((DropTarget) component);
            if(!(dt.getDropHandler() instanceof GenericComponentDropHandler)) {
                try {
                    Method setDropHandlerMethod = dt.getClass().getMethod(
                            "setDropHandler",
                            new Class[] { DropHandler.class });
                    setDropHandlerMethod.invoke(dt,
                            new Object[] { new GenericComponentDropHandler(
                                    component) });
                } catch (SecurityException | NoSuchMethodException
                        | IllegalArgumentException | IllegalAccessException
                        | InvocationTargetException e) {
                    // Cannot do anything
                }
            }

        }
    }

    /**
     * Wraps the name without trying to load the class.
     */
    public static Component initializeAddon(String className) {
        return new GenericAddon(className);
    }

    /**
     * Creates a new component instance corresponding to the given class
     * 
     * @param clazz
     * @return
     */
    public static Component initializeComponent(Class<?> clazz) {
        // Containers take the container-only path and never reach initializeComponent(Component),
        // so the only drop handler they get here is on the placeholder wrapper. Other components
        // get the full defaults.
        try {
            // Needs an accessible no-argument constructor; failures are printed and give null.
            Object instance = clazz.newInstance();
            if (instance instanceof ComponentContainer) {
                Component component = (ComponentContainer) instance;
                initializeComponentContainer((ComponentContainer) component);
                // TabSheet and Accordion need a drop placeholder
                if (Arrays.asList(needsEmptyContainerPlaceHolder).contains(
                        clazz)) {
                    // The caller receives the wrapper rather than the container itself;
                    // ComponentModelMapper.getComponentClassName unwraps it through getInstance.
                    component = new EmptyContainerPlaceHolder(
                            (ComponentContainer) component);
                    addGenericDropHandlerIfNeeded(component);
                }
                return component;
            } else if (instance instanceof Component) {
                Component comp = (Component) instance;
                initializeComponent(comp);
                return comp;
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
        // Reached when the instance is not a Component at all.
        return null;
    }

    /**
     * Tries to create an instance of the component based on a classname
     * 
     * @param className
     *            name of the class
     * @return the component instance, or a GenericAddon if class not found
     */
    public static Component createComponent(String className) {
        // Returns the bare instance without defaults, so callers must run initializeComponent
        // themselves. A loadable class that is not a Component gives null. A class that cannot be
        // found gives a GenericAddon so its name survives a save.
        try {
            Class<?> clazz = Class.forName(className);
            Object obj = clazz.newInstance();

            if (!(obj instanceof Component)) {
                return null;
            }

            return (Component) obj;
        } catch (ClassNotFoundException e) {
            // Add as an add-on to preserve it
            return new GenericAddon(className);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Replaces the select's data source with ten items, "Item 0" to "Item 9". Each item has the
     * properties foos and bars, with the defaults "foo" and "bar".
     */
    private static void initializeSelect(AbstractSelect select) {
        IndexedContainer cont = new IndexedContainer();
        cont.addContainerProperty("foos", String.class, "foo");
        cont.addContainerProperty("bars", String.class, "bar");
        for (int i = 0; i < 10; i++) {
            cont.addItem("Item " + i);
        }

        select.setContainerDataSource(cont);
    }

    /**
     * Adds top-level items "Menu 1" to "Menu 4" with a null command, so selecting them does
     * nothing.
     */
    private static void initializeMenuBar(MenuBar bar) {
        for (int i = 0; i < 4; i++) {
            bar.addItem("Menu " + (i + 1), null);
        }
    }

    /**
     * Containers whose class carries AliasComponent keep their size. A Panel gets a fixed size and
     * a full-size EditableVerticalLayout as its content. The content is read back and passed
     * through the same rules, which set it to undefined size unless its class carries
     * AliasComponent.
     */
    private static void initializeComponentContainer(ComponentContainer container) {
        if (!container.getClass().isAnnotationPresent(AliasComponent.class)) {
            container.setSizeUndefined();
        }
        if (container instanceof Panel) {
            container.setWidth("100px");
            container.setHeight("30px");

            EditableVerticalLayout inner = new EditableVerticalLayout();
            inner.setSizeFull();
            ((Panel) container).setContent(inner);
            ComponentContainer innerContainer = ((Panel) container)
                    .getContent();
            initializeComponentContainer(innerContainer);
        }
    }
}
