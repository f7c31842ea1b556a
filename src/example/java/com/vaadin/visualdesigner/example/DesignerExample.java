/*
 * Order matters here: the application is started before its main window is fetched, and the design
 * is handed to the window before it is painted, so the printed paint output shows that design. The
 * model printed last is the one read back from the window, not the one createModel built. print
 * walks it depth first.
 */
package com.vaadin.visualdesigner.example;

import com.vaadin.terminal.TextPaintTarget;
import com.vaadin.visualdesigner.model.ComponentModel;
import com.vaadin.visualdesigner.model.ComponentProperties.ComponentProperty;
import com.vaadin.visualdesigner.model.EditorModel;
import com.vaadin.visualdesigner.model.VaadinComponentProperties;
import com.vaadin.visualdesigner.server.ComponentModelMapper;
import com.vaadin.visualdesigner.server.EditorApplication;
import com.vaadin.visualdesigner.server.EditorWindow;

import java.net.URL;
import java.util.Map;

/**
 * Plays the host's part: starts the editor application, opens a small design in its main window,
 * prints the painted window and then the model the editor gives back.
 */
public class DesignerExample {

    public static void main(String[] args) throws Exception {
        VaadinComponentProperties.initialize(false);
        EditorApplication application = new EditorApplication();
        application.start(new URL("http://localhost:8080/designer/"));

        // The cast assumes the started application's main window is an EditorWindow; any other
        // window type fails here with a ClassCastException.
        EditorWindow window = (EditorWindow) application.getMainWindow();
        window.editModel(createModel());

        TextPaintTarget target = new TextPaintTarget();
        window.paint(target);
        // Prints the target's string form, the text the window painted into it.
        System.out.println(target);

        EditorModel model = window.getModel();
        System.out.println("layout " + model.getLayoutClassName());
        print(model, "");
    }

    /** An absolute layout holding a button and a label. */
    public static EditorModel createModel() {
        EditorModel model = new EditorModel();
        // The root model is a custom component with an absolute layout, so its children are the
        // layout's children and are placed by the CSS position strings below.
        model.setClassName(ComponentModelMapper.CUSTOMCOMPONENT_CLASS_NAME);
        model.setLayoutClassName(ComponentModelMapper.ABSOLUTELAYOUT_CLASS_NAME);
        model.getChildComponents().add(createChild("com.vaadin.ui.Button", "saveButton",
                VaadinComponentProperties.CAPTION, "Save", "left:20px;top:20px"));
        model.getChildComponents().add(createChild("com.vaadin.ui.Label", "titleLabel",
                VaadinComponentProperties.VALUE, "Title", "left:20px;top:60px"));
        return model;
    }

    /**
     * The properties map keeps insertion order, so each child prints its text property first and
     * its position second.
     */
    private static ComponentModel createChild(String className, String name,
            ComponentProperty textProperty, String text, String position) {
        ComponentModel child = new ComponentModel();
        child.setClassName(className);
        child.setComponentName(name);
        child.setProperty(textProperty, text);
        child.setProperty(VaadinComponentProperties.ABSOLUTE_POSITION, position);
        return child;
    }

    /**
     * Each level indents children by four more spaces and properties by two, so the root prints at
     * "", its properties at "  ", a child at "    " and the child's properties at "      ". The
     * root has no component name set, so only its class name is printed.
     */
    private static void print(ComponentModel model, String indent) {
        System.out.println(indent + model.getClassName()
                + (model.getComponentName() == null ? "" : " " + model.getComponentName()));
        for (Map.Entry<ComponentProperty, String> entry : model.getProperties().entrySet()) {
            System.out.println(indent + "  " + entry.getKey().getProperty() + " = "
                    + entry.getValue());
        }
        for (ComponentModel child : model.getChildComponents()) {
            print(child, indent + "    ");
        }
    }
}
