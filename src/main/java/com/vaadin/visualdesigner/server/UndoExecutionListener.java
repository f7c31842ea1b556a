/*
 * Single-method callback taking a boolean through setUndoInProgress.
 */
package com.vaadin.visualdesigner.server;

public interface UndoExecutionListener {

    public void setUndoInProgress(boolean undoInProgress);

}
