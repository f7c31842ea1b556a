/*
 * Tests the VaadinComponentProperties constants: converting strings into component values, reading
 * them back, storing them in a ComponentModel where defaults are left out, acting on the parent
 * layout for layout-bound properties, and keeping property keys through Java serialization of a
 * model.
 */
package com.vaadin.visualdesigner.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class VaadinComponentPropertiesTest {

    @Test
    public void propertiesAreReadWrittenAndStored() throws Exception {
        Label label = new Label("Hello");
        // getValue reads from the live component, so it returns the text passed to the Label
        // constructor.
        assertEquals("Hello", VaadinComponentProperties.VALUE.getValue(label));
        VaadinComponentProperties.VALUE.setValueFromString(label, "World");
        // Content mode is passed as the decimal text of the int constant.
        VaadinComponentProperties.CONTENT_MODE.setValueFromString(label, "" + Label.CONTENT_XHTML);
        assertEquals("World", label.getValue());
        assertEquals(Label.CONTENT_XHTML, label.getContentMode());

        TextField field = new TextField();
        VaadinComponentProperties.CAPTION.setValueFromString(field, "Name");
        VaadinComponentProperties.WIDTH.setValueFromString(field, "120px");
        VaadinComponentProperties.REQUIRED.setValueFromString(field, "true");
        assertEquals("Name", field.getCaption());
        // WIDTH round-trips as value plus unit, 120px in and out.
        assertEquals("120px", VaadinComponentProperties.WIDTH.getValue(field));
        assertTrue(field.isRequired());
        // REQUIRED reads back as a Boolean object, not as text.
        assertEquals(Boolean.TRUE, VaadinComponentProperties.REQUIRED.getValue(field));

        ComponentModel model = new ComponentModel();
        // setInModel stores text and skips default values: REQUIRED true is kept as "true", while
        // ENABLED true and a null CAPTION are not, leaving one entry.
        VaadinComponentProperties.REQUIRED.setInModel(model, Boolean.TRUE);
        VaadinComponentProperties.ENABLED.setInModel(model, Boolean.TRUE);
        VaadinComponentProperties.CAPTION.setInModel(model, null);
        assertEquals("true", model.getProperty(VaadinComponentProperties.REQUIRED));
        assertNull(model.getProperty(VaadinComponentProperties.ENABLED));
        assertEquals(1, model.getProperties().size());

        AbsoluteLayout absolute = new AbsoluteLayout();
        Button button = new Button("Save");
        absolute.addComponent(button);
        // Acts through the parent AbsoluteLayout, so the button is added first.
        VaadinComponentProperties.ABSOLUTE_POSITION.setValueFromString(button, "left:10px;top:20px");
        assertEquals(10f, absolute.getPosition(button).getLeftValue(), 0f);
        assertEquals(20f, absolute.getPosition(button).getTopValue(), 0f);
        // Validity depends on the parent: a position applies in an AbsoluteLayout, a grid row does
        // not.
        assertTrue(VaadinComponentProperties.ABSOLUTE_POSITION.isValid(button));
        assertFalse(VaadinComponentProperties.GRID_ROW.isValid(button));

        HorizontalLayout ordered = new HorizontalLayout();
        ordered.addComponent(label);
        // Alignment goes in as the decimal bit mask and the expand ratio as float text, both
        // applied to the parent HorizontalLayout.
        VaadinComponentProperties.ALIGNMENT.setValueFromString(label,
                "" + Alignment.BOTTOM_RIGHT.getBitMask());
        VaadinComponentProperties.EXPAND_RATIO.setValueFromString(label, "1.5");
        assertEquals(Alignment.BOTTOM_RIGHT.getBitMask(),
                VaadinComponentProperties.ALIGNMENT.getValue(label));
        assertEquals(1.5f, ordered.getExpandRatio(label), 0f);
        // the default alignment is not stored, a changed expand ratio is
        ComponentModel layoutModel = new ComponentModel();
        VaadinComponentProperties.ALIGNMENT.setInModel(layoutModel, Alignment.TOP_LEFT.getBitMask());
        VaadinComponentProperties.EXPAND_RATIO.setInModel(layoutModel, 1.5f);
        assertNull(layoutModel.getProperty(VaadinComponentProperties.ALIGNMENT));
        // The float 1.5 is stored as the text 1.5.
        assertEquals("1.5", layoutModel.getProperty(VaadinComponentProperties.EXPAND_RATIO));
    }

    @Test
    public void unserializedModelKeepsTheSameKeys() throws Exception {
        ComponentModel model = new ComponentModel();
        model.setProperty(VaadinComponentProperties.VALIDATION_VISIBLE, "true");
        model.setProperty(VaadinComponentProperties.FIELD_COLUMNS, "3");
        model.setProperty(VaadinComponentProperties.WIDTH, "10px");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // A full write and read, so the copy's keys are deserialized objects, not the constants
        // themselves.
        out.writeObject(model);
        out.close();
        ComponentModel copy = (ComponentModel) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // properties that share a name stay apart, and the constants find their entries
        assertEquals("true", copy.getProperty(VaadinComponentProperties.VALIDATION_VISIBLE));
        // REQUIRED was never set and must still read as null in the copy.
        assertNull(copy.getProperty(VaadinComponentProperties.REQUIRED));
        assertEquals("3", copy.getProperty(VaadinComponentProperties.FIELD_COLUMNS));
        assertEquals("10px", copy.getProperty(VaadinComponentProperties.WIDTH));
        // The property list keeps the NAME constant itself as its first entry.
        assertSame(ComponentProperties.NAME, ComponentProperties.getProperties().get(0));
    }
}
