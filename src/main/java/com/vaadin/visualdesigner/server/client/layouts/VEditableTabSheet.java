/*
 * Drag-and-drop tab sheet, inheriting all its behaviour without changes.
 */
package com.vaadin.visualdesigner.server.client.layouts;

import fi.jasoft.dragdroplayouts.client.ui.VDDTabSheet;

public class VEditableTabSheet extends VDDTabSheet {
}
