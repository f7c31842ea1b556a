/*
 * Drag-and-drop accordion, used as is with no editor behaviour added.
 */
package com.vaadin.visualdesigner.server.client.layouts;

import fi.jasoft.dragdroplayouts.client.ui.VDDAccordion;

public class VEditableAccordion extends VDDAccordion {
}
