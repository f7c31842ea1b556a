/*
 * Builds a designer from a model through DesignerTestSupport and checks both directions. The first
 * test checks what the example model turns into: the component tree, the palette and the
 * properties editor. It also checks the EditorModel the window gives back afterwards. The second
 * test checks that a model whose top-level class is no ComponentContainer is refused when the
 * designer is built.
 */
package com.vaadin.visualdesigner.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vaadin.terminal.TextPaintTarget;
import com.vaadin.ui.Component;
import com.vaadin.visualdesigner.example.DesignerExample;
import com.vaadin.visualdesigner.model.ComponentModel;
import com.vaadin.visualdesigner.model.EditorModel;
import com.vaadin.visualdesigner.model.VaadinComponentProperties;
import com.vaadin.visualdesigner.server.layouts.EditableAbsoluteLayout;

import org.junit.Test;

public class EditorStartTest {

    @Test
    public void designerOpensAModelAndGivesItBack() throws Exception {
        DesignerTestSupport designer = new DesignerTestSupport(DesignerExample.createModel());
        ComponentHierarchy tree = designer.tree();

        // Lookups go by the component names the model gives. Both children must sit directly in
        // the absolute layout, and that layout must be what the surrounding RootComponent reports
        // as its root.
        Component layout = tree.getComponent("absoluteLayout_1");
        Component save = tree.getComponent("saveButton");
        Component title = tree.getComponent("titleLabel");
        assertTrue(layout instanceof EditableAbsoluteLayout);
        assertSame(layout, save.getParent());
        assertSame(layout, title.getParent());
        assertSame(layout, ((RootComponent) layout.getParent()).getRoot());
        assertEquals("Save", save.getCaption());
        // The hierarchy container uses the component objects themselves as item ids, so
        // containsId, getParent and getItem all take components, not names.
        assertTrue(tree.containsId(save) && tree.containsId(title));
        assertSame(layout, tree.getParent(save));
        assertEquals("titleLabel", tree.getItem(title).getItemProperty(tree.PROPERTY_NAME).getValue());
        // The palette and the properties editor are painted into a TextPaintTarget and checked as
        // plain text. These checks therefore depend on the exact spelling of the painted
        // attributes.
        TextPaintTarget palette = new TextPaintTarget();
        designer.tools().getComponentPalette().paint(palette);
        assertTrue(palette.toString().contains("ComponentIcon id=\"Button-palette-icon\""));
        // the properties editor shows the layout as the model left it
        TextPaintTarget properties = new TextPaintTarget();
        designer.tools().paint(properties);
        assertTrue(properties.toString().contains("prompt=\"auto\" text:=\"100.0%\""));

        // The model is read back from the window, not reused from the input. The assertions fix
        // the child order (saveButton first, titleLabel second) and expect positions as CSS
        // strings with one decimal, e.g. top:20.0px.
        EditorModel model = designer.window.getModel();
        assertEquals(ComponentModelMapper.ABSOLUTELAYOUT_CLASS_NAME, model.getLayoutClassName());
        assertEquals(2, model.getChildComponents().size());
        ComponentModel first = model.getChildComponents().get(0);
        ComponentModel second = model.getChildComponents().get(1);
        assertEquals("com.vaadin.ui.Button", first.getClassName());
        assertEquals("saveButton", first.getComponentName());
        assertEquals("Save", first.getProperty(VaadinComponentProperties.CAPTION));
        assertEquals("top:20.0px;left:20.0px;", first.getProperty(VaadinComponentProperties.ABSOLUTE_POSITION));
        assertEquals("com.vaadin.ui.Label", second.getClassName());
        assertEquals("titleLabel", second.getComponentName());
        assertEquals("top:60.0px;left:20.0px;", second.getProperty(VaadinComponentProperties.ABSOLUTE_POSITION));
    }

    @Test
    public void layoutThatIsNoContainerIsRefused() throws Exception {
        try {
            // Button is given as the top-level layout class. Construction must throw
            // IllegalArgumentException, and its message is compared word for word.
            new DesignerTestSupport(DesignerTestSupport.model("com.vaadin.ui.Button"));
            fail("a button is no layout");
        } catch (IllegalArgumentException e) {
            assertEquals("Invalid top-level layout class (not a ComponentContainer)", e.getMessage());
        }
    }
}
