/*
 * Client widget for a vertical split panel: a caption div is made once and hung on the splitter in
 * the constructor, and each server update rewrites its text and the root's bottom padding.
 */
package com.vaadin.visualdesigner.server.client.ui;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.user.client.DOM;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.UIDL;
import com.vaadin.terminal.gwt.client.ui.VSplitPanelVertical;

/**
 * Vertical split panel that writes a caption on its splitter ("splitterCaption") and keeps
 * "aboffset" px free below the panels.
 */
public class VPropertyEditorSplitPanel extends VSplitPanelVertical {

    /**
     * One node for the widget's whole life; updates change only its text.
     */
    private final Element caption = DOM.createDiv();

    public VPropertyEditorSplitPanel() {
        caption.setClassName("v-propertyeditor-splitter-caption");
        splitter.appendChild(caption);
    }

    @Override
    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
        // The superclass update runs first, so the panel state is in place before caption and
        // padding.
        super.updateFromUIDL(uidl, client);
        caption.setInnerText(uidl.getStringAttribute("splitterCaption"));
        // A value of 0 leaves no gap.
        getElement().getStyle().setPaddingBottom(uidl.getIntAttribute("aboffset"), Unit.PX);
    }
}
