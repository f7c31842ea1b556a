/*
 * Drives the tabular properties editor and nearby designer controls by sending variable changes to
 * components, the way a browser request would. It then checks the effect on the edited component,
 * on the editor's fields and on the designer's list of recorded UndoableOperations. Each test
 * opens a model through DesignerTestSupport and selects a component in the hierarchy tree. It then
 * finds editor fields by type and caption with the all and find helpers. Many checks undo or redo
 * recorded operations, to confirm that each change can be restored and that refused input records
 * no operation.
 */
package com.vaadin.visualdesigner.server;

import static com.vaadin.visualdesigner.server.DesignerTestSupport.vars;
import static org.junit.Assert.*;

import com.vaadin.terminal.Paintable;
import com.vaadin.terminal.Sizeable;
import com.vaadin.terminal.TextPaintTarget;
import com.vaadin.ui.*;
import com.vaadin.visualdesigner.example.DesignerExample;
import com.vaadin.visualdesigner.model.ComponentProperties.ComponentProperty;
import com.vaadin.visualdesigner.model.EditorModel;
import com.vaadin.visualdesigner.model.EditorProperties;
import com.vaadin.visualdesigner.model.VaadinComponentProperties;
import com.vaadin.visualdesigner.server.components.*;

import java.util.*;

import org.junit.Test;

public class PropertiesEditorTest {

    /**
     * Both fields are set by open, so a test must call open (or assign designer itself) before
     * using them; a second open replaces both.
     */
    private DesignerTestSupport designer;
    private TabularPropertiesEditor editor;

    /** Opens the model and selects the named component in the tree, as the browser does. */
    private Component open(EditorModel model, String name) throws Exception {
        designer = new DesignerTestSupport(model);
        select(name);
        editor = find(designer.window, TabularPropertiesEditor.class, null);
        return designer.tree().getComponent(name);
    }

    /**
     * The selection is sent as a one-element "selected" array holding the key
     * DesignerTestSupport.keyOf gives for the name, so the name must be in the tree.
     */
    private void select(String name) throws Exception {
        ComponentHierarchy tree = designer.tree();
        tree.changeVariables(tree, vars("selected", new String[] { DesignerTestSupport.keyOf(tree, name) }));
    }

    /** The components of the type (and caption, if given) under c, in painting order. */
    static <T> List<T> all(Component c, Class<T> type, String caption, List<T> found) {
        // Depth-first pre-order: a match is added before its descendants are visited, so the first
        // entry is the outermost, earliest-painted match. A null caption matches any caption.
        if (type.isInstance(c) && (caption == null || caption.equals(c.getCaption()))) {
            found.add(type.cast(c));
        }
        // Only ComponentContainer children are walked; anything held by another kind of parent is
        // not reached.
        if (c instanceof ComponentContainer) {
            Iterator<Component> i = ((ComponentContainer) c).getComponentIterator();
            while (i.hasNext()) {
                all(i.next(), type, caption, found);
            }
        }
        return found;
    }

    /**
     * Gives the first match in all's order, or null when nothing matches; several assertions rely
     * on that null to show a field is absent.
     */
    static <T> T find(Component c, Class<T> type, String caption) {
        List<T> found = all(c, type, caption, new ArrayList<T>());
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void fieldEditsChangeTheComponentAndUndoRedoRestoreThem() throws Exception {
        Button save = (Button) open(DesignerExample.createModel(), "saveButton");
        final List<String> heard = new ArrayList<String>();
        // The listener records each property change as name=newValue, so the later list check
        // proves exactly one event fired and what it carried.
        designer.window.addListener(new PropertyChangeManager.ComponentPropertyListener() {
            public void componentPropertyChange(Component c, ComponentProperty p, String oldValue, String newValue) {
                heard.add(p.getProperty() + "=" + newValue);
            }
        });
        // A button in an absolute layout gets a Position anchoring field on the Layout tab and no
        // Component Alignment select; the grid-layout test checks the reverse.
        assertNotNull(find(find(editor, CssLayout.class, "Layout"), AnchoringField.class, "Position"));
        assertNull(find(editor, NativeSelect.class, "Component Alignment"));
        CssLayout propertiesTab = find(editor, CssLayout.class, "Properties");
        // Only the type of the tab's first component is checked, not which checkbox it is.
        assertTrue(propertiesTab.getComponentIterator().next() instanceof CheckBox);
        assertEquals("saveButton", find(propertiesTab, TextField.class, "Name").getValue());
        TextField caption = find(propertiesTab, TextField.class, "Caption");
        assertEquals("Save", caption.getValue());

        caption.changeVariables(caption, vars("text", "Store"));
        assertEquals("Store", save.getCaption());
        assertEquals(Arrays.asList("caption=Store"), heard);
        assertEquals(1, designer.operations.size());
        UndoableOperation op = designer.operations.get(0);
        op.undo();
        assertEquals("Save", save.getCaption());
        // Fields are looked up again after undo and redo rather than reusing the old reference,
        // and the fresh Caption field must show the restored value.
        assertEquals("Save", find(editor, TextField.class, "Caption").getValue());
        op.redo();
        caption = find(editor, TextField.class, "Caption");
        assertEquals("Store", caption.getValue());
        // This second edit (Store to Keep) is operation 1. Undoing it gives Store, not Save, so
        // each operation keeps the value from just before its own edit.
        caption.changeVariables(caption, vars("text", "Keep"));
        designer.operations.get(1).undo();
        assertEquals("Store", save.getCaption());

        CheckBox visible = find(editor, CheckBox.class, "Visible");
        // Unchecking Visible hides the button and becomes operation 2.
        visible.changeVariables(visible, vars("state", false));
        assertFalse(save.isVisible());

        Label title = (Label) designer.tree().getComponent("titleLabel");
        // Selecting the label rebuilds the editor. Its Content Mode select holds the mode as a
        // string, and the new choice is sent as the item key keyOf gives for XHTML.
        select("titleLabel");
        NativeSelect mode = find(editor, NativeSelect.class, "Content Mode");
        assertEquals("0", mode.getValue());
        mode.changeVariables(mode, vars("selected", new String[] { DesignerTestSupport.keyOf(mode, "XHTML") }));
        assertEquals(Label.CONTENT_XHTML, title.getContentMode());
        // Four operations now: caption Store, caption Keep, visible, content mode. Undoing index 3
        // puts the label back to text mode.
        assertEquals(4, designer.operations.size());
        designer.operations.get(3).undo();
        assertEquals(Label.CONTENT_TEXT, title.getContentMode());
        // the old value of an edit is this component's, not the one edited before
        visible = find(editor, CheckBox.class, "Visible");
        // The button was hidden earlier. Undoing the label's hide (operation 4) must still make
        // the label visible, which would fail if the old value came from the button.
        visible.changeVariables(visible, vars("state", false));
        designer.operations.get(4).undo();
        assertTrue(title.isVisible());
    }

    @Test
    public void refusedValueLeavesTheComponentAsItWas() throws Exception {
        // A grid layout holding one button named okButton. The editor shows Component Alignment
        // and no anchoring field, the reverse of the absolute layout case.
        Component ok = open(DesignerTestSupport.model(ComponentModelMapper.GRIDLAYOUT_CLASS_NAME,
                "com.vaadin.ui.Button", "okButton"), "okButton");
        GridLayout grid = (GridLayout) ok.getParent();
        assertNotNull(find(editor, NativeSelect.class, "Component Alignment"));
        assertNull(find(editor, AnchoringField.class, null));
        TextField column = find(editor, TextField.class, "Grid Column");
        // Column 5 is refused. The button stays in the same grid at column 0, the field goes back
        // to "0" and no operation is recorded.
        column.changeVariables(column, vars("text", "5"));
        assertSame(grid, ok.getParent());
        assertEquals(0, grid.getComponentArea(ok).getColumn1());
        assertEquals("0", column.getValue());
        assertTrue(designer.operations.isEmpty());

        // the next change's undo gives back the value from before the refused one
        Button save = (Button) open(DesignerExample.createModel(), "saveButton");
        // The width text is the SizeUnitField inside the Width SizeTextField.
        SizeUnitField width = find(find(editor, SizeTextField.class, "Width"), SizeUnitField.class, null);
        // "wide" is not a size, so only 200px and 300px become operations. Undoing the second one
        // (index 1) gives 200, the last accepted value, not anything from the refused text.
        for (String text : new String[] { "200px", "wide", "300px" }) {
            width.changeVariables(width, vars("text", text));
        }
        assertEquals(2, designer.operations.size());
        designer.operations.get(1).undo();
        assertEquals(200f, save.getWidth(), 0f);
        // a refused position leaves the component where it was
        SizeUnitField side = find(find(editor, AnchoringField.class, "Position"), SizeUnitField.class, null);
        // Refused position text is rolled back in both places, the layout's CSS position and the
        // field's text. The operation count stays at the two width edits.
        side.changeVariables(side, vars("text", "abc"));
        assertEquals("top:20.0px;left:20.0px;", ((AbsoluteLayout) save.getParent()).getPosition(save).getCSSString());
        assertEquals("20px", side.getValue());
        assertEquals(2, designer.operations.size());
    }

    @Test
    public void validationVisibleIsAFlagOfItsOwn() throws Exception {
        // A vertical layout holding one TextField named field.
        TextField field = (TextField) open(DesignerTestSupport.model(ComponentModelMapper.VERTICALLAYOUT_CLASS_NAME,
                "com.vaadin.ui.TextField", "field"), "field");
        // Only one checkbox captioned Required may exist in the editor.
        assertEquals(1, all(editor, CheckBox.class, "Required", new ArrayList<CheckBox>()).size());
        CheckBox visible = find(editor, CheckBox.class, "Validation Visible");
        // Checking Validation Visible must set only that flag on the field, leave Required false
        // and reach the model as the string "true".
        visible.changeVariables(visible, vars("state", true));
        assertTrue(field.isValidationVisible());
        assertFalse(field.isRequired());
        assertEquals("true", designer.window.getModel().getChildComponents().get(0)
                .getProperty(VaadinComponentProperties.VALIDATION_VISIBLE));
    }

    @Test
    public void sizeFieldsStepClearAndResetTheSize() throws Exception {
        Button save = (Button) open(DesignerExample.createModel(), "saveButton");
        SizeTextField width = find(editor, SizeTextField.class, "Width");
        // An undefined width shows as a null field value.
        assertNull(width.getValue());
        SizeUnitField text = find(width, SizeUnitField.class, null);
        // Stepping up an undefined size leaves it undefined.
        text.changeVariables(text, vars("up", true));
        assertNull(width.getValue());
        text.changeVariables(text, vars("text", "200px"));
        assertEquals(200f, save.getWidth(), 0f);
        // Operation 0 is the 200px edit. Its undo gives back SIZE_UNDEFINED, and after redo a
        // freshly found Width field must show 200px.
        designer.operations.get(0).undo();
        assertEquals(Sizeable.SIZE_UNDEFINED, save.getWidth(), 0f);
        designer.operations.get(0).redo();
        width = find(editor, SizeTextField.class, "Width");
        assertEquals("200px", width.getValue());

        // The button captioned x inside the Width field clears the width back to undefined.
        Button x = find(width, Button.class, "x");
        x.changeVariables(x, vars("state", true));
        assertEquals(Sizeable.SIZE_UNDEFINED, save.getWidth(), 0f);

        text = find(width, SizeUnitField.class, null);
        // One request may carry text and a step together. After 99.5% and two steps up the width
        // is 100.0% in percentage units, and after 0.5% and two steps down it is 0.0%, so percent
        // steps stop at 100 and at 0.
        text.changeVariables(text, vars("text", "99.5%", "up", true));
        text.changeVariables(text, vars("up", true));
        assertEquals("100.0%", width.getValue());
        assertEquals(100f, save.getWidth(), 0f);
        assertEquals(Sizeable.UNITS_PERCENTAGE, save.getWidthUnits());
        text.changeVariables(text, vars("text", "0.5%", "down", true));
        text.changeVariables(text, vars("down", true));
        assertEquals("0.0%", width.getValue());

        // The action "0" on the text field resets the width to undefined.
        text.changeVariables(text, vars("action", "0"));
        assertEquals(Sizeable.SIZE_UNDEFINED, save.getWidth(), 0f);

        // Size Full shows in the size fields; its undo gives back the sizes from before
        text.changeVariables(text, vars("text", "200px"));
        CheckBox full = find(editor, CheckBox.class, "Size Full");
        full.changeVariables(full, vars("state", true));
        assertEquals("100.0%", find(editor, SizeTextField.class, "Width").getValue());
        assertEquals("100.0%", find(editor, SizeTextField.class, "Height").getValue());
        // Size Full is the last recorded operation. Its undo restores each dimension on its own
        // (width 200px, height still undefined), and its redo sets the height back to 100.
        UndoableOperation op = designer.operations.get(designer.operations.size() - 1);
        op.undo();
        assertEquals(200f, save.getWidth(), 0f);
        assertEquals(Sizeable.SIZE_UNDEFINED, save.getHeight(), 0f);
        assertEquals("200px", find(editor, SizeTextField.class, "Width").getValue());
        op.redo();
        assertEquals(100f, save.getHeight(), 0f);
    }

    @Test
    public void anchoringBothSidesLocksTheSizeAndOneSideRestoresThePixelSize() throws Exception {
        Button save = (Button) open(DesignerExample.createModel(), "saveButton");
        AbsoluteLayout layout = (AbsoluteLayout) save.getParent();
        // Reports the button's rendered pixel size to the layout editor as 240 by 30; that width
        // is what returns once anchoring is dropped.
        designer.tools().getLayoutEditor().changeVariables(null, vars("width", "240", "height", "30"));
        List<SizeUnitField> sides = all(find(editor, AnchoringField.class, "Position"),
                SizeUnitField.class, null, new ArrayList<SizeUnitField>());
        // Side field order as the CSS strings below show: index 2 is bottom and index 3 is right.
        // The first two show the current 20px top and left, and the other two are null.
        SizeUnitField right = sides.get(3);
        assertEquals("20px 20px null null", sides.get(0).getValue() + " " + sides.get(1).getValue() + " "
                + sides.get(2).getValue() + " " + right.getValue());

        // Adding right while left is set anchors both sides. The position gains right:10.0px, the
        // width becomes 100 with its field disabled, and this one change records two operations.
        right.changeVariables(right, vars("text", "10px"));
        assertFalse(find(editor, AnchoringField.class, "Position").wasHorizontallyAnchored());
        assertEquals("top:20.0px;right:10.0px;left:20.0px;", layout.getPosition(save).getCSSString());
        assertEquals(100f, save.getWidth(), 0f);
        assertFalse(find(editor, SizeTextField.class, "Width").isEnabled());
        assertEquals(2, designer.operations.size());
        // Adding bottom while top is set locks the height at 100 in the same way.
        sides.get(2).changeVariables(sides.get(2), vars("text", "5px"));
        assertEquals(100f, save.getHeight(), 0f);

        // Clearing right ends horizontal anchoring. The width returns to the 240 pixels reported
        // earlier rather than to undefined, and the Width field is enabled again.
        right.changeVariables(right, vars("text", ""));
        assertEquals("top:20.0px;bottom:5.0px;left:20.0px;", layout.getPosition(save).getCSSString());
        assertEquals(240f, save.getWidth(), 0f);
        assertTrue(find(editor, SizeTextField.class, "Width").isEnabled());

        // Undone newest first, so each operation restores the state it saw. The end state is the
        // starting position with both sizes undefined.
        for (int i = designer.operations.size() - 1; i >= 0; i--) {
            designer.operations.get(i).undo();
        }
        assertEquals("top:20.0px;left:20.0px;", layout.getPosition(save).getCSSString());
        assertEquals(Sizeable.SIZE_UNDEFINED, save.getWidth(), 0f);
        assertEquals(Sizeable.SIZE_UNDEFINED, save.getHeight(), 0f);
    }

    @Test
    public void cornerButtonOpensTheEditorPropertiesAndChangesArePainted() throws Exception {
        designer = new DesignerTestSupport(DesignerExample.createModel());
        // A fresh EditorProperties is set on the window so the test can read back the snapping
        // distance it receives.
        EditorProperties properties = new EditorProperties();
        designer.window.setEditorProperties(properties);
        RootComponent root = (RootComponent) designer.tree().getComponent("absoluteLayout_1").getParent();
        // Sending prop=true to the root component opens a child window of the designer window that
        // holds the editor properties.
        root.changeVariables(root, vars("prop", true));
        Window window = designer.window.getChildWindows().get(0);
        assertSame(designer.window, window.getParent());

        TextField distance = find(window, TextField.class, "Snapping distance");
        assertEquals("5", distance.getValue());
        // 8 is accepted and the following "eight" is refused, so the distance stays 8.
        distance.changeVariables(distance, vars("text", "8"));
        distance.changeVariables(distance, vars("text", "eight"));
        CheckBox snap = find(window, CheckBox.class, "Snap to grid");
        snap.changeVariables(snap, vars("state", true));
        TextField hsu = find(window, TextField.class, "Horizontal ruler, small unit");
        hsu.changeVariables(hsu, vars("text", "25"));

        assertEquals(8, properties.getSnappingDistance());
        TextPaintTarget target = new TextPaintTarget();
        root.paint(target);
        // Only the first painted line, the root's own tag, is checked. It must carry hsu as typed
        // (25), hmu=20 and both snapping values.
        String painted = target.toString().split("\n")[0];
        assertTrue(painted, painted.contains(" hsu=\"25\" hmu=\"20\""));
        assertTrue(painted, painted.contains(" snappingdistance=\"8\" snaptogrid=\"true\""));
    }

    @Test
    public void splitterRepaintsTheRootAndPastesMoveByTheReportedUnits() throws Exception {
        EditorModel model = DesignerTestSupport.model(ComponentModelMapper.ABSOLUTELAYOUT_CLASS_NAME,
                "com.vaadin.ui.Button", "leftButton", "com.vaadin.ui.Button", "rightButton");
        // The two buttons are anchored on opposite corners in em: left/top for one, right/bottom
        // for the other.
        model.getChildComponents().get(0).setProperty(VaadinComponentProperties.ABSOLUTE_POSITION, "left:2em;top:2em");
        model.getChildComponents().get(1).setProperty(VaadinComponentProperties.ABSOLUTE_POSITION, "right:2em;bottom:2em");
        Component left = open(model, "leftButton");
        AbsoluteLayout layout = (AbsoluteLayout) left.getParent();
        RootComponent root = (RootComponent) layout.getParent();

        // Collects every repaint the root requests; moving the splitter must cause exactly one,
        // for the root itself.
        final List<Object> repainted = new ArrayList<Object>();
        root.addListener(new Paintable.RepaintRequestListener() {
            public void repaintRequested(Paintable.RepaintRequestEvent event) {
                repainted.add(event.getPaintable());
            }
        });
        HorizontalSplitPanel split = find(designer.window, HorizontalSplitPanel.class, null);
        split.changeVariables(split, vars("position", "60%"));
        assertEquals(Arrays.asList(root), repainted);

        // Pixels per unit in the order px, %, em, ex, pt, pc, in, cm, mm: an em is 10 px.
        layout.changeVariables(layout, vars("pixelWidth", "500", "pixelHeight", "300",
                "widthUnits", "1|5|10|5|1|12|96|38|4", "heightUnits", "1|3|10|5|1|12|96|38|4",
                "renderedComponents", new Object[] { left, designer.tree().getComponent("rightButton") },
                "renderedComponentsData", new Object[] { "60:25:20:20", "60:25:420:255" }));
        // Each button is selected with copy set, then pasted; the pastes are appended after the
        // existing children of the same layout.
        ComponentHierarchy tree = designer.tree();
        for (String name : new String[] { "leftButton", "rightButton" }) {
            tree.changeVariables(tree, vars("selected", new String[] { DesignerTestSupport.keyOf(tree, name) }, "copy", true));
            tree.changeVariables(tree, vars("paste", true));
        }
        // The copies keep their source's sides and units and are shifted 1.0em right and down: top
        // and left grow from 2em to 3em, while right and bottom shrink from 2em to 1em.
        Iterator<Component> i = layout.getComponentIterator();
        assertEquals("top:2.0em;left:2.0em;", layout.getPosition(i.next()).getCSSString());
        assertEquals("right:2.0em;bottom:2.0em;", layout.getPosition(i.next()).getCSSString());
        assertEquals("top:3.0em;left:3.0em;", layout.getPosition(i.next()).getCSSString());
        assertEquals("right:1.0em;bottom:1.0em;", layout.getPosition(i.next()).getCSSString());
    }
}
