/*
 * Shows the edited root component beside a column holding a "Components" caption and the editor
 * tools. A horizontal split panel divides them at 70% and fills the height of an expanding
 * vertical layout, and dragging the divider makes the root component redraw.
 */
package com.vaadin.visualdesigner.server;

import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalSplitPanel;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.visualdesigner.model.EditorModel;

import java.util.Map;

public class VisualDesigner extends CustomComponent {

    private VerticalLayout layout = new VerticalLayout();

    private VisualSplitPanel split;

    /**
     * Split panel that holds the root component so it can ask it to repaint.
     */
    private class VisualSplitPanel extends HorizontalSplitPanel {

        private RootComponent root;

        public VisualSplitPanel(RootComponent root) {
            this.root = root;

            setStyleName("vaadineditor");
            addStyleName("small");
        }

        /**
         * The state, including the new position, is applied first; when the client sent a new
         * divider position, the root component is then redrawn at its new width.
         */
        @Override
        public void changeVariables(Object source, Map<String, Object> variables) {
            super.changeVariables(source, variables);
            if (variables.containsKey("position")) {
                root.requestRepaint();
            }
        }
    }

    public VisualDesigner(RootComponent target, EditorTools tools,
            EditorModel model) {
        setStyleName("visual-designer");
        setHeight("100%");

        layout.setStyleName("visual-designer-layout");
        layout.setHeight("100%");
        setCompositionRoot(layout);

        // The split gets expand ratio 1, so it takes all the height of the layout.
        split = new VisualSplitPanel(target);
        layout.addComponent(split);
        layout.setExpandRatio(split, 1);

        split.setFirstComponent(target);

        Label caption = new Label("<div>Components</div>", Label.CONTENT_XHTML);
        caption.setStyleName("vaadineditortools-fake-splitter");

        // The tools take all the height left under the caption label.
        VerticalLayout toolsLayout = new VerticalLayout();
        toolsLayout.setHeight("100%");
        toolsLayout.addComponent(caption);
        toolsLayout.addComponent(tools);
        toolsLayout.setExpandRatio(tools, 1);
        split.setSecondComponent(toolsLayout);
        // The split starts with 70% of the width for the root component and the rest for the
        // tools.
        split.setSplitPosition(70, UNITS_PERCENTAGE);
    }
}
