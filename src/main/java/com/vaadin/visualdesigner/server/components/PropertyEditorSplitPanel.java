package com.vaadin.visualdesigner.server.components;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;
import com.vaadin.ui.ClientWidget;
import com.vaadin.ui.VerticalSplitPanel;
import com.vaadin.visualdesigner.server.client.ui.VPropertyEditorSplitPanel;

/**
 * Vertical split panel for the property editor.
 * This can draw the splitter caption.
 */
@ClientWidget(VPropertyEditorSplitPanel.class)
public class PropertyEditorSplitPanel extends VerticalSplitPanel {
	/**
	 * Both values are sent on every paint. An empty caption and a 0 offset are the defaults.
	 */
	private String splitterCaption = "";
	private int additionalBottomOffset = 0;


	/**
	 * Sets the caption drawn on the splitter.
	 * @param caption the splitter caption
	 */
	public void setSplitterCaption(final String caption) {
		splitterCaption = caption;
		requestRepaint();
	}

	/**
	 * Pixel offset sent to the client as "aboffset". The repaint makes the new value reach the
	 * client.
	 */
	public void setAdditionalBottomOffset(final int offsetInPixels) {
		additionalBottomOffset = offsetInPixels;
		requestRepaint();
	}

	@Override
	public void paintContent(final PaintTarget target) 
			throws PaintException {
		super.paintContent(target);
		target.addAttribute("splitterCaption", splitterCaption);
		target.addAttribute("aboffset", additionalBottomOffset);
	}
}
