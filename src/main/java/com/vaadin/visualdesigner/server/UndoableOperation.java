/*
 * Base of operations with a fixed label, subclasses supplying undo and redo.
 */
package com.vaadin.visualdesigner.server;

public abstract class UndoableOperation {

    private String label;

    public UndoableOperation(String label) {
        super();
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public abstract void undo();

    public abstract void redo();

}
