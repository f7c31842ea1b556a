package com.vaadin.visualdesigner.server;

import com.vaadin.terminal.Paintable;
import com.vaadin.terminal.TextPaintTarget;
import com.vaadin.visualdesigner.model.ComponentModel;
import com.vaadin.visualdesigner.model.EditorModel;
import com.vaadin.visualdesigner.model.VaadinComponentProperties;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the designer the way the host does and opens a model in its window; records the
 * operations the window queues.
 */
public class DesignerTestSupport {

    public final EditorWindow window;
    public final List<UndoableOperation> operations = new ArrayList<UndoableOperation>();

    public DesignerTestSupport(EditorModel model) throws Exception {
        VaadinComponentProperties.initialize(false);
        EditorApplication application = new EditorApplication();
        application.start(new URL("http://localhost:8080/designer/"));
        window = (EditorWindow) application.getMainWindow();
        window.editModel(model);
        window.setUndoableOperationManager(new UndoableOperationManager() {
            public void queueOperation(UndoableOperation operation) {
                operations.add(operation);
            }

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
        for (int i = 0; i < classesAndNames.length; i += 2) {
            ComponentModel child = new ComponentModel();
            child.setClassName(classesAndNames[i]);
            child.setComponentName(classesAndNames[i + 1]);
            model.getChildComponents().add(child);
        }
        return model;
    }

    /** The key the browser would send for the painted line holding the given text. */
    public static String keyOf(Paintable paintable, String text) throws Exception {
        TextPaintTarget target = new TextPaintTarget();
        paintable.paint(target);
        for (String line : target.toString().split("\n")) {
            if (line.contains(text)) {
                int start = line.indexOf(" key=\"") + 6;
                return line.substring(start, line.indexOf('"', start));
            }
        }
        throw new AssertionError(text + " is not painted");
    }
}
