/*
 * Takes operations through queueOperation and also gets the undo-in-progress callback.
 */
package com.vaadin.visualdesigner.server;

public interface UndoableOperationManager extends UndoExecutionListener {

    public void queueOperation(UndoableOperation operation);

}
