/*
 * Tests the designer's component tree by sending it, the layout editor and the Name field the
 * variable changes the client sends, then checking tree items, live components and the undo
 * operations recorded. Each test builds an EditorModel with child, opens it, and looks components
 * up by tree name. Item and action keys come from the painted tree by caption, so select and
 * action address items the way the client does.
 */
package com.vaadin.visualdesigner.server;

import static com.vaadin.visualdesigner.server.DesignerTestSupport.child;
import static com.vaadin.visualdesigner.server.DesignerTestSupport.vars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vaadin.data.Container;
import com.vaadin.terminal.ExternalResource;
import com.vaadin.terminal.TextPaintTarget;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TextField;
import com.vaadin.visualdesigner.model.ComponentModel;
import com.vaadin.visualdesigner.model.EditorModel;
import com.vaadin.visualdesigner.model.VaadinComponentProperties;
import com.vaadin.visualdesigner.server.components.EmptyContainerPlaceHolder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** The component tree driven as the browser drives it. */
public class ComponentHierarchyTest {

    /**
     * Replaced by open in each test; tree is the designer's hierarchy component.
     */
    private DesignerTestSupport designer;
    private ComponentHierarchy tree;

    private void open(EditorModel model) throws Exception {
        designer = new DesignerTestSupport(model);
        tree = designer.tree();
    }

    /**
     * Name the designer gives the top vertical layout of a model made by top().
     */
    private static final String TOP = "verticalLayout_1";

    private static EditorModel top() {
        return DesignerTestSupport.model(ComponentModelMapper.VERTICALLAYOUT_CLASS_NAME);
    }

    private Component c(String name) {
        return tree.getComponent(name);
    }

    /** The names of an item's children in the tree. */
    private List<String> items(String parent) {
        List<String> names = new ArrayList<String>();
        // Children keep the container's order, which the tests compare with the layout order.
        for (Object id : children(parent)) {
            names.add(tree.getComponentName((Component) id));
        }
        return names;
    }

    private List<?> children(String parent) {
        return new ArrayList<Object>(((Container.Hierarchical) tree.getContainerDataSource())
                .getChildren(c(parent)));
    }

    /**
     * vars turns alternating names and values into the variable map that changeVariables takes.
     */
    private static void send(Component target, Object... nameAndValue) {
        target.changeVariables(target, vars(nameAndValue));
    }

    private String key(String caption) throws Exception {
        // Captions are component names for items and action names such as Remove or Copy for
        // actions.
        return DesignerTestSupport.keyOf(tree, "caption=\"" + caption + "\"");
    }

    private void select(String name) throws Exception {
        send(tree, "selected", new String[] { key(name) });
    }

    private void action(String name, String action) throws Exception {
        // An action is the item key and the action key joined by a comma.
        send(tree, "action", key(name) + "," + key(action));
    }

    private String selected() {
        return tree.getComponentName((Component) tree.getValue());
    }

    /** The properties editor's Name field. */
    private static TextField nameField(Component c) {
        // Depth first through containers; returns the first TextField captioned Name, or null.
        if (c instanceof TextField && "Name".equals(c.getCaption())) {
            return (TextField) c;
        }
        if (c instanceof ComponentContainer) {
            Iterator<Component> i = ((ComponentContainer) c).getComponentIterator();
            while (i.hasNext()) {
                TextField f = nameField(i.next());
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void treeMirrorsTheDesignWithNamesAndIcons() throws Exception {
        EditorModel m = top();
        child(m, "Button", null);
        child(m, "Button", null);
        child(m, "Panel", "panel");
        ComponentModel grid = child(m, "GridLayout", "grid");
        grid.setProperty(VaadinComponentProperties.GRID_COLUMNS, "4");
        for (String cell : new String[] { "1", "3" }) {
            ComponentModel g = child(grid, "Button", "g" + cell);
            g.setProperty(VaadinComponentProperties.GRID_COLUMN, cell);
            g.setProperty(VaadinComponentProperties.GRID_ROW, "0");
        }
        open(m);
        // Two unnamed buttons are numbered in order, button_1 and button_2.
        assertEquals(Arrays.asList("button_1", "button_2", "panel", "grid"), items(TOP));
        // The panel's content layout is its own item; verticalLayout_1 is taken by the top layout,
        // so it gets verticalLayout_2.
        assertEquals(Arrays.asList("verticalLayout_2"), items("panel"));

        String url = ((ExternalResource) tree.getItem(c("button_2"))
                .getItemProperty(tree.PROPERTY_ICON).getValue()).getURL();
        // App path, the icon prefix, the class name and -hierarchy.
        assertEquals("/designer/resource-icon-com.vaadin.ui.Button-hierarchy", url);
        byte[] png = new byte[4];
        // The window answers that URI; a PNG file starts with the byte 0x89 followed by PNG.
        designer.window.handleURI(designer.window.getApplication().getURL(),
                url.substring("/designer/".length())).getStream().read(png);
        assertEquals("\u0089PNG", new String(png, "ISO-8859-1"));

        // pasted beside g1 into the free cell between g1 and g3
        select("g1");
        // Copy and paste come in one request; the result, button_3, is a copy of g1.
        send(tree, "copy", true, "paste", true);
        assertEquals(Arrays.asList("g1", "button_3", "g3"), items("grid"));
        select("verticalLayout_2");
        // Pasting with the content layout selected puts the same clipboard copy inside it.
        send(tree, "paste", true);
        assertEquals(Arrays.asList("button_4"), items("verticalLayout_2"));
    }

    @Test
    public void treeAndSurfaceSelectionsMeet() throws Exception {
        EditorModel m = top();
        child(child(child(m, "Panel", "panel"), "VerticalLayout", "content"), "Button", "deep");
        child(m, "Label", "label");
        open(m);
        select("label");
        // Selecting in the tree fills the properties editor with that component.
        assertEquals("label", nameField(designer.tools()).getValue());

        // Both ancestors are collapsed first; selecting deep on the surface must expand them again
        // and select it in the tree.
        send(tree, "collapse", new String[] { key("panel"), key("content") });
        send(designer.tools().getLayoutEditor(), "selected", c("deep"));
        assertSame(c("deep"), tree.getValue());
        assertTrue(tree.isExpanded(c("panel")) && tree.isExpanded(c("content")));
        assertEquals("deep", nameField(designer.tools()).getValue());
    }

    @Test
    public void deleteSelectsNextPreviousOrParentAndRefusesTheFixedParts() throws Exception {
        EditorModel m = top();
        child(child(m, "Panel", "panel"), "VerticalLayout", "content");
        ComponentModel row = child(m, "HorizontalLayout", "row");
        for (String name : new String[] { "x", "y", "z" }) {
            child(row, "Button", name);
        }
        open(m);
        TextPaintTarget paint = new TextPaintTarget();
        tree.paint(paint);
        String remove = key("Remove");
        // Only row has Remove in its action list; the top layout and a panel's content layout do
        // not.
        for (String name : new String[] { TOP, "content", "row" }) {
            assertEquals(name, name.equals("row"), paint.toString().matches(
                    "(?s).*caption=\"" + name + "\"[^\n]* al=\"([0-9]+,)*" + remove + "[,\"].*"));
        }
        Component content = c("content");
        // The Remove action, del and the surface delete are all refused for these fixed parts:
        // both stay in place and no operation is recorded.
        action("content", "Remove");
        select(TOP);
        send(tree, "del", true);
        send(designer.tools().getLayoutEditor(), "delete", designer.window.root);
        assertSame(c("panel"), content.getParent());
        assertSame(designer.window.root, c(TOP).getParent());
        assertTrue(designer.operations.isEmpty());

        select("panel");
        send(tree, "del", true);
        // The panel's content item goes with it, and the selection moves to the next sibling.
        assertFalse(tree.containsId(c("panel")) || tree.containsId(content));
        assertEquals("row", selected());
        // Removing y selects the next sibling z; deleting z, now last, selects the previous x;
        // deleting x, the only child, selects the parent.
        action("y", "Remove");
        assertEquals("z", selected());
        send(tree, "del", true);
        assertEquals("x", selected());
        send(designer.tools().getLayoutEditor(), "delete", c("x"));
        assertEquals("row", selected());
        assertTrue(items("row").isEmpty());
    }

    @Test
    public void copyPasteAndCut() throws Exception {
        EditorModel m = top();
        ComponentModel a = child(m, "Button", "a");
        a.setProperty(VaadinComponentProperties.CAPTION, "A");
        a.setProperty(VaadinComponentProperties.ALIGNMENT, "10"); // Alignment.BOTTOM_RIGHT
        child(m, "Button", "b");
        child(child(child(m, "Panel", "panel"), "VerticalLayout", "content"), "Label", "x");
        child(child(m, "AbsoluteLayout", "abs"), "Button", "s")
                .setProperty(VaadinComponentProperties.ABSOLUTE_POSITION, "top:20px;left:30px;");
        open(m);
        select("a");
        // Nothing is copied yet, so paste changes nothing.
        send(tree, "paste", true);
        assertEquals(Arrays.asList("a", "b", "panel", "abs"), items(TOP));

        action("a", "Copy");
        action("a", "Paste");
        // The copy lands right after a and keeps its caption and alignment.
        assertEquals(Arrays.asList("a", "button_1", "b", "panel", "abs"), items(TOP));
        assertEquals("A", c("button_1").getCaption());
        assertEquals(Alignment.BOTTOM_RIGHT.getBitMask(), ((AbstractOrderedLayout) c(TOP))
                .getComponentAlignment(c("button_1")).getBitMask());

        action("panel", "Copy");
        action(TOP, "Paste");
        // The panel copy is appended to the top layout; its content and label take the next free
        // names.
        Panel copy = (Panel) c("panel_1");
        Component label = copy.getContent().getComponentIterator().next();
        assertEquals(Arrays.asList("verticalLayout_2"), items("panel_1"));
        assertEquals(Arrays.asList("label_1"), items("verticalLayout_2"));
        assertSame(label, c("label_1"));

        AbsoluteLayout abs = (AbsoluteLayout) c("abs");
        String units = "1|5|16|8|1.33|16|96|37.8|3.78";
        // The rendered layout data is sent before the copy; the pasted copy of s at top 20px, left
        // 30px then lands at top 30px, left 40px.
        send(abs, "widthUnits", units, "heightUnits", units, "renderedComponents",
                new Object[] { c("s") }, "renderedComponentsData", new Object[] { "80:25:30:20" });
        action("s", "Copy");
        action("s", "Paste");
        assertEquals("top:30.0px;left:40.0px;", abs.getPosition(c("button_2")).getCSSString());
        assertEquals("top:20.0px;left:30.0px;", abs.getPosition(c("s")).getCSSString());

        select("b");
        // Cut removes b from the tree and keeps it for pasting.
        send(tree, "cut", true);
        assertFalse(tree.containsId(c("b")));
        select("a");
        send(tree, "paste", true);
        // The cut b comes back after a, under the new name button_3.
        assertEquals(Arrays.asList("a", "button_3", "button_1", "panel", "abs", "panel_1"),
                items(TOP));
    }

    @Test
    public void nameFieldRenamesAndKeepsNamesUnique() throws Exception {
        EditorModel m = top();
        child(m, "Button", "a");
        child(m, "Label", "taken");
        open(m);
        Component a = c("a");
        select("a");
        // One rename updates the component lookup, the tree item and the model entry.
        send(nameField(designer.tools()), "text", "ok");
        assertSame(a, c("ok"));
        assertEquals("ok", tree.getItem(a).getItemProperty(tree.PROPERTY_NAME).getValue());
        assertEquals("ok",
                designer.window.getModel().getChildComponents().get(0).getComponentName());

        // A taken name is refused: nothing changes, the field reverts to ok, and only the first
        // rename is an operation.
        send(nameField(designer.tools()), "text", "taken");
        assertSame(a, c("ok"));
        assertTrue(c("taken") instanceof Label);
        assertEquals("ok", nameField(designer.tools()).getValue());
        assertEquals(1, designer.operations.size());
        send(nameField(designer.tools()), "text", "good");
        // Undoing the rename to good brings back ok.
        designer.operations.get(1).undo();
        assertSame(a, c("ok"));
    }

    @Test
    public void undoAndRedoRestoreTheTreeAndTheLayout() throws Exception {
        EditorModel m = top();
        child(m, "Button", "a");
        child(m, "Button", "b");
        child(child(m, "TabSheet", "tabs"), "Label", "tab");
        child(m, "Label", "end");
        open(m);
        select("b");
        send(tree, "copy", true);
        send(tree, "paste", true);
        select("b");
        send(tree, "del", true);
        select("tab");
        send(tree, "del", true);
        Component tabs = c("tabs");
        // Deleting the only tab replaced the tab sheet with an EmptyContainerPlaceHolder at index
        // 2, which keeps the name tabs and is selected.
        Object placeHolder = children(TOP).get(2);
        assertSame(tabs, ((EmptyContainerPlaceHolder) placeHolder).getInstance());
        assertEquals("tabs", tree.getComponentName((Component) placeHolder));
        assertSame(placeHolder, tree.getValue());
        action("button_1", "Copy");
        select("tabs");
        // Pasting on the placeholder puts the tab sheet back with the copy, button_2, as its tab.
        send(tree, "paste", true);
        List<String> after = items(TOP);
        assertEquals(Arrays.asList("a", "button_1", "tabs", "end"), after);
        assertEquals(Arrays.asList("button_2"), items("tabs"));
        // Paste, two deletes and a paste; copies are not operations.
        assertEquals(4, designer.operations.size());

        // Undo runs newest first; b returns to index 1 in the layout as well.
        for (int i = 3; i >= 0; i--) {
            designer.operations.get(i).undo();
        }
        assertEquals(Arrays.asList("a", "b", "tabs", "end"), items(TOP));
        assertEquals(Arrays.asList("tab"), items("tabs"));
        assertEquals(1, ((AbstractOrderedLayout) c(TOP)).getComponentIndex(c("b")));
        // Redo runs oldest first and brings back the same tab sheet instance; neither undo nor
        // redo records new operations.
        for (int i = 0; i < 4; i++) {
            designer.operations.get(i).redo();
        }
        assertEquals(after, items(TOP));
        assertEquals(Arrays.asList("button_2"), items("tabs"));
        assertSame(tabs, c("button_2").getParent());
        assertSame(c(TOP), tabs.getParent());
        assertEquals(4, designer.operations.size());
    }
}
