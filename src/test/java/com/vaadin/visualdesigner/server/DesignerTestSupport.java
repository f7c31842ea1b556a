package com.vaadin.visualdesigner.server;

import com.vaadin.terminal.Paintable;
import com.vaadin.terminal.TextPaintTarget;
import com.vaadin.visualdesigner.model.ComponentModel;
import com.vaadin.visualdesigner.model.EditorModel;
import com.vaadin.visualdesigner.model.VaadinComponentProperties;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the designer the way the host does and opens a model in its window; records the
 * operations the window queues.
 */
public class DesignerTestSupport {

    public final EditorWindow window;
    public final List<UndoableOperation> operations = new ArrayList<UndoableOperation>();

    public DesignerTestSupport(EditorModel model) throws Exception {
        // Runs before the application starts, so the properties are set up before any component is
        // built.
        VaadinComponentProperties.initialize(false);
        EditorApplication application = new EditorApplication();
        application.start(new URL("http://localhost:8080/designer/"));
        window = (EditorWindow) application.getMainWindow();
        window.editModel(model);
        // Installed after editModel, so only operations queued from here on land in the list.
        window.setUndoableOperationManager(new UndoableOperationManager() {
            public void queueOperation(UndoableOperation operation) {
                operations.add(operation);
            }

            // Ignored, so undo and redo in the tests leave the list unchanged.
            public void setUndoInProgress(boolean undoInProgress) {
            }
        });
    }

    public EditorTools tools() {
        return window.getEditorTools();
    }

    public ComponentHierarchy tree() {
        return tools().getComponentHierarchy();
    }

    /** A model of the given layout class holding children of the given classes and names. */
    public static EditorModel model(String layoutClass, String... classesAndNames) {
        EditorModel model = new EditorModel();
        model.setClassName(ComponentModelMapper.CUSTOMCOMPONENT_CLASS_NAME);
        model.setLayoutClassName(layoutClass);
        // Arguments come in class/name pairs with class names in full, unlike child(); an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < classesAndNames.length; i += 2) {
            ComponentModel child = new ComponentModel();
            child.setClassName(classesAndNames[i]);
            child.setComponentName(classesAndNames[i + 1]);
            model.getChildComponents().add(child);
        }
        return model;
    }

    /** Adds a child of the given com.vaadin.ui class and name to a model. */
    public static ComponentModel child(ComponentModel parent, String className, String name) {
        ComponentModel c = new ComponentModel();
        c.setClassName("com.vaadin.ui." + className);
        c.setComponentName(name);
        parent.getChildComponents().add(c);
        return c;
    }

    /** The variables of a browser request: names and values. */
    public static Map<String, Object> vars(Object... namesAndValues) {
        Map<String, Object> vars = new HashMap<String, Object>();
        // Arguments come in name/value pairs with String names; an odd count throws
        // ArrayIndexOutOfBoundsException, and a repeated name keeps its last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            vars.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return vars;
    }

    /** The key the browser would send for the painted line holding the given text. */
    public static String keyOf(Paintable paintable, String text) throws Exception {
        TextPaintTarget target = new TextPaintTarget();
        paintable.paint(target);
        // The first painted line containing the text wins, so the text should pick out one line.
        for (String line : target.toString().split("\n")) {
            if (line.contains(text)) {
                // The line must carry a key attribute; 6 is the length of ` key="`, so
                // `caption="a" key="12"` gives "12".
                int start = line.indexOf(" key=\"") + 6;
                return line.substring(start, line.indexOf('"', start));
            }
        }
        throw new AssertionError(text + " is not painted");
    }
}
