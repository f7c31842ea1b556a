/*
 * Drag-and-drop horizontal split panel, inheriting all its behaviour unchanged.
 */
package com.vaadin.visualdesigner.server.client.layouts;

import fi.jasoft.dragdroplayouts.client.ui.VDDHorizontalSplitPanel;

public class VEditableHorizontalSplitPanel extends VDDHorizontalSplitPanel {
}
