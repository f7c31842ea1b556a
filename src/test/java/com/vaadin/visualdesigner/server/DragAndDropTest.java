/*
 * Exercises drag and drop in the designer by playing the framework's server side directly: a drop
 * builds the source's transferable from drag variables, lets the target translate the browser's
 * detail variables, runs the handler's accept criterion and calls drop only when it accepts. Each
 * test opens a fresh model through DesignerTestSupport, drags from the component palette, from a
 * component's parent layout or from the hierarchy tree, and then checks child order, the selected
 * tree item, painted notifications and the labels of the queued undoable operations. Recorded
 * operations are undone and redone to check that components return to their old slots and that
 * refused drops queue nothing.
 */
package com.vaadin.visualdesigner.server;

import static com.vaadin.visualdesigner.server.DesignerTestSupport.keyOf;
import static com.vaadin.visualdesigner.server.DesignerTestSupport.child;
import static com.vaadin.visualdesigner.server.DesignerTestSupport.vars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.DragSource;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.DropTarget;
import com.vaadin.terminal.TextPaintTarget;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.AbstractSplitPanel;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.Tree;
import com.vaadin.visualdesigner.model.ComponentModel;
import com.vaadin.visualdesigner.model.EditorModel;
import com.vaadin.visualdesigner.model.VaadinComponentProperties;
import com.vaadin.visualdesigner.server.components.ComponentIcon;
import com.vaadin.visualdesigner.server.shortcuts.EscShortcut;

import org.junit.Test;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class DragAndDropTest {

    /**
     * Sent as "overClass" when the pointer is over a layout placeholder; a palette drop at MIDDLE
     * into an ordered layout is accepted with it and refused without it, as the second and third
     * drops of paletteDropsIntoOrderedLayoutsBySide show.
     */
    private static final String PLACEHOLDER = "com.vaadin.visualdesigner.server.client.ui.VLayoutPlaceHolder";
    /**
     * Assigned anew at the start of every test; each helper below that reads it must run after
     * that assignment.
     */
    private DesignerTestSupport designer;

    /**
     * Passing no names leaves the model's loop empty, so the root layout starts with no children.
     */
    private static EditorModel model(String layout) {
        return DesignerTestSupport.model("com.vaadin.ui." + layout);
    }

    /**
     * Names the tests never set, such as verticalLayout_1 or button_2, are the ones the designer
     * generates when it opens or adds a component.
     */
    private Component c(String name) {
        return designer.tree().getComponent(name);
    }

    /** The framework's part: the handler's criterion, then its drop; false when refused. */
    private static boolean drop(Component source, Map<String, Object> drag, Component target, Object... details) {
        DropTarget t = (DropTarget) target;
        // The transferable comes from the source and the drag variables, the details from the
        // target and the drop variables, just as the framework would build them from a browser
        // request.
        DragAndDropEvent e = new DragAndDropEvent(((DragSource) source).getTransferable(drag),
                t.translateDropTargetDetails(vars(details)));
        DropHandler h = t.getDropHandler();
        // A false return only means the criterion refused; a drop that passes it can still be
        // turned down inside drop with a notification, so true does not prove the component moved.
        if (!h.getAcceptCriterion().accept(e)) {
            return false;
        }
        h.drop(e);
        return true;
    }

    /**
     * The icon is found by its painted text and passed as the "component" variable, the way a
     * palette drag reports what is being dragged.
     */
    private boolean fromPalette(String icon, Component target, Object... details) {
        ComponentPalette palette = designer.tools().getComponentPalette();
        return drop(palette, vars("component", find(palette, icon)), target, details);
    }

    /**
     * The child's current parent acts as the drag source, so the child must still be attached when
     * this is called.
     */
    private static boolean move(Component child, Component target, Object... details) {
        return drop(child.getParent(), vars("component", child), target, details);
    }

    /**
     * Tree items reach the server as painted keys, so the key is read from the line whose caption
     * is the component name.
     */
    private String key(String name) throws Exception {
        return keyOf(designer.tree(), "caption=\"" + name + "\"");
    }

    /**
     * Drop details for a tree target: the item under the pointer by key, and where on it the
     * pointer is (TOP, BOTTOM or MIDDLE in these tests).
     */
    private Object[] over(String name, String detail) throws Exception {
        return new Object[] { "itemIdOver", key(name), "detail", detail };
    }

    /**
     * The tree is both source and target here; the dragged item is named by its key in "itemId".
     */
    private boolean fromTree(String name, Object[] over) throws Exception {
        return drop(designer.tree(), vars("itemId", key(name)), designer.tree(), over);
    }

    /** The palette icon showing the name, or the search field (name null). */
    private static Component find(Component c, String name) {
        // A null name matches only the search field; otherwise the icon's value must end with ">"
        // plus the name, so "Button" does not match an icon ending in ">RadioButton".
        if (name == null ? c instanceof ComponentPalette.SearchField
                : c instanceof ComponentIcon && ((ComponentIcon) c).getValue().toString().endsWith(">" + name)) {
            return c;
        }
        // Non-containers give no iterator and skip the loop; the search is depth first and the
        // first match in iteration order wins, with null when nothing matches.
        Iterator<Component> i = c instanceof ComponentContainer ? ((ComponentContainer) c).getComponentIterator()
                : null;
        for (Component found = null; i != null && i.hasNext();) {
            if ((found = find(i.next(), name)) != null) {
                return found;
            }
        }
        return null;
    }

    /** The children's simple class names, in order. */
    private static String kids(Component container) {
        // Builds ",A,B" and drops the leading comma; the names are of the live classes, so
        // subclasses like EditableHorizontalLayout and placeholders show, and an empty container
        // would make substring(1) throw.
        String s = "";
        for (Iterator<Component> i = ((ComponentContainer) container).getComponentIterator(); i.hasNext();) {
            s += "," + i.next().getClass().getSimpleName();
        }
        return s.substring(1);
    }

    /**
     * Steps the iterator index times; an index past the last child throws NoSuchElementException.
     */
    private static Component at(Component container, int index) {
        Iterator<Component> i = ((ComponentContainer) container).getComponentIterator();
        for (; index > 0; index--) {
            i.next();
        }
        return i.next();
    }

    /**
     * Labels are joined with commas and the leading one removed; an empty list gives "", which
     * refusedDropsChangeNothing relies on.
     */
    private String ops() {
        String s = "";
        for (UndoableOperation o : designer.operations) {
            s += "," + o.getLabel();
        }
        return s.replaceFirst(",", "");
    }

    /**
     * Paints the whole window and searches the text for a notification element with exactly that
     * caption.
     */
    private boolean notified(String caption) throws Exception {
        TextPaintTarget t = new TextPaintTarget();
        designer.window.paint(t);
        return t.toString().contains("notification caption=\"" + caption + "\"");
    }

    /**
     * The tree's value is the selected component; drops are expected to select what they placed.
     */
    private Object active() {
        return designer.tree().getValue();
    }

    @Test
    public void paletteListsEveryKindAndAddonsAndFiltersByName() throws Exception {
        designer = new DesignerTestSupport(model("VerticalLayout"));
        ComponentPalette palette = designer.tools().getComponentPalette();
        palette.addAddonComponents(Arrays.asList("org.example.Chart", "org.example.Chart"));
        TextPaintTarget painted = new TextPaintTarget();
        palette.paint(painted);
        // Splitting on "ComponentIcon " gives one more piece than there are icons; the count of 21
        // is expected with the add-on name passed twice.
        assertEquals(21, painted.toString().split("ComponentIcon ").length - 1);

        ComponentPalette.SearchField search = (ComponentPalette.SearchField) find(palette, null);
        // The filter text "LAYOUT" keeps GridLayout visible, so matching ignores case, while
        // Button and the Chart add-on are hidden.
        search.changeVariables(search, vars("text", "LAYOUT"));
        assertTrue(find(palette, "GridLayout").isVisible());
        assertFalse(find(palette, "Button").isVisible() || find(palette, "Chart").isVisible());
        // Fires the field's action painted with caption "Empty", which leaves the search text
        // empty.
        search.changeVariables(search, vars("action", keyOf(search, "caption=\"Empty\"")));
        assertEquals("", search.getValue());
        // The Chart icon is checked visible again only after the Esc shortcut runs on the window.
        new EscShortcut().handleAction(designer.window, designer.window);
        assertTrue(find(palette, "Chart").isVisible());
    }

    @Test
    public void paletteDropsIntoOrderedLayoutsBySide() throws Exception {
        designer = new DesignerTestSupport(model("VerticalLayout"));
        Component v = c("verticalLayout_1");
        // Worked order: Button fills the placeholder; Label TOP of index 0 goes before it;
        // HorizontalLayout BOTTOM of index 0 goes after the Label, giving Label, layout, Button.
        assertTrue(fromPalette("Button", v, "index", 0, "vdetail", "MIDDLE", "overClass", PLACEHOLDER));
        assertFalse(fromPalette("Label", v, "index", 0, "vdetail", "MIDDLE"));
        assertTrue(fromPalette("Label", v, "index", 0, "vdetail", "TOP"));
        assertTrue(fromPalette("HorizontalLayout", v, "index", 0, "vdetail", "BOTTOM"));
        assertEquals("Label,EditableHorizontalLayout,Button", kids(v));
        Component h = c("horizontalLayout_1");
        // TextField fills the horizontal placeholder and CheckBox RIGHT of index 0 lands after it.
        assertTrue(fromPalette("TextField", h, "index", 0, "hdetail", "CENTER", "overClass", PLACEHOLDER));
        assertTrue(fromPalette("CheckBox", h, "index", 0, "hdetail", "RIGHT"));
        assertEquals("TextField,CheckBox", kids(h));
        assertSame(c("checkBox_1"), active());
        // Each accepted drop queues one "Add" operation named by the live class, in drop order.
        assertEquals("Add Button,Add Label,Add EditableHorizontalLayout,Add TextField,Add CheckBox", ops());
    }

    @Test
    public void paletteDropsIntoAbsoluteLayoutsAndSplitPanels() throws Exception {
        designer = new DesignerTestSupport(model("AbsoluteLayout"));
        AbsoluteLayout a = (AbsoluteLayout) c("absoluteLayout_1");
        // The relative offsets become the position: relativeLeft 30 and relativeTop 40 give
        // "top:40.0px;left:30.0px;".
        assertTrue(fromPalette("Button", a, "relativeLeft", 30, "relativeTop", 40));
        assertEquals("top:40.0px;left:30.0px;", a.getPosition(c("button_1")).getCSSString());
        assertSame(c("button_1"), active());

        fromPalette("HorizontalSplitPanel", a, "relativeLeft", 0, "relativeTop", 100);
        AbstractSplitPanel hs = (AbstractSplitPanel) c("horizontalSplitPanel_1");
        // In a horizontal split RIGHT fills the second slot and LEFT the first, whatever the drop
        // order.
        assertTrue(fromPalette("Label", hs, "hdetail", "RIGHT"));
        assertTrue(fromPalette("Button", hs, "hdetail", "LEFT"));
        assertSame(c("button_2"), hs.getFirstComponent());
        assertSame(c("label_1"), hs.getSecondComponent());
        // CENTER is refused by the criterion; LEFT then passes it, but the first slot is taken, so
        // drop shows a notification and the panel keeps two components.
        assertFalse(fromPalette("Label", hs, "hdetail", "CENTER"));
        assertTrue(fromPalette("Label", hs, "hdetail", "LEFT"));
        assertTrue(notified("Sorry! Cannot add component to an occupied cell."));
        assertEquals(2, hs.getComponentCount());

        fromPalette("VerticalSplitPanel", a, "relativeLeft", 0, "relativeTop", 200);
        AbstractSplitPanel vs = (AbstractSplitPanel) c("verticalSplitPanel_1");
        // In a vertical split BOTTOM fills the second slot.
        assertTrue(fromPalette("TextField", vs, "vdetail", "BOTTOM"));
        assertSame(c("textField_1"), vs.getSecondComponent());
        assertTrue(ops().endsWith("Add EditableVerticalSplitPanel,Add TextField"));
    }

    @Test
    public void paletteDropsIntoTabSheetsAccordionsAndTheirPlaceholders() throws Exception {
        designer = new DesignerTestSupport(model("VerticalLayout"));
        Component v = c("verticalLayout_1");
        // An empty TabSheet appears in the layout as an EmptyContainerPlaceHolder until something
        // is dropped on it.
        fromPalette("TabSheet", v, "index", 0, "vdetail", "MIDDLE", "overClass", PLACEHOLDER);
        assertEquals("EmptyContainerPlaceHolder", kids(v));
        // A drop on that placeholder needs no details.
        assertTrue(fromPalette("Button", at(v, 0)));
        // Undoing in reverse order removes the Button and then the TabSheet, bringing back the
        // plain placeholder; redoing in forward order restores the TabSheet.
        designer.operations.get(1).undo();
        designer.operations.get(0).undo();
        assertEquals("LayoutPlaceHolder", kids(v));
        designer.operations.get(0).redo();
        designer.operations.get(1).redo();
        assertEquals("EditableTabSheet", kids(v));
        TabSheet t = (TabSheet) c("tabSheet_1");
        // Label LEFT of index 0 goes before the Button, TextField RIGHT of index 0 after the
        // Label, giving Label, TextField, Button; CENTER is refused.
        assertTrue(fromPalette("Label", t, "index", 0, "hdetail", "LEFT"));
        assertTrue(fromPalette("TextField", t, "index", 0, "hdetail", "RIGHT"));
        assertFalse(fromPalette("Link", t, "index", 0, "hdetail", "CENTER"));
        assertEquals("Label,TextField,Button", kids(t));

        // BOTTOM of index 0 puts the Accordion after the TabSheet, so at(v, 1) below is the
        // accordion's empty placeholder.
        fromPalette("Accordion", v, "index", 0, "vdetail", "BOTTOM");
        designer.tools().getComponentPalette().addAddonComponents(Arrays.asList("org.example.Chart"));
        // The add-on is shown as a GenericAddon while its model keeps the add-on class name, as
        // the model check below shows.
        assertTrue(fromPalette("Chart", at(v, 1)));
        TabSheet a = (TabSheet) c("accordion_1");
        assertEquals("EditableTabSheet,EditableAccordion", kids(v));
        assertTrue(fromPalette("Label", a, "index", 0, "vdetail", "BOTTOM"));
        assertEquals("GenericAddon,Label", kids(a));
        // After a drop into the accordion the accordion itself, not the new Label, is the
        // selection.
        assertSame(a, active());
        assertEquals("org.example.Chart", designer.window.getModel().getChildComponents().get(1)
                .getChildComponents().get(0).getClassName());
        assertTrue(ops().endsWith("Add GenericAddon,Add Label"));
    }

    @Test
    public void draggingWithinALayoutReorders() throws Exception {
        EditorModel m = DesignerTestSupport.model("com.vaadin.ui.VerticalLayout",
                "com.vaadin.ui.Button", "a", "com.vaadin.ui.Label", "b", "com.vaadin.ui.Link", "c");
        ComponentModel tabs = child(m, "TabSheet", "tabs");
        child(tabs, "Button", "x");
        child(tabs, "Link", "z");
        designer = new DesignerTestSupport(m);
        Component v = c("verticalLayout_1");
        // Moving the Link TOP of index 0 brings it to the front and queues a single "Move Link"
        // operation.
        assertTrue(move(c("c"), v, "index", 0, "vdetail", "TOP"));
        assertEquals("Link,Button,Label,EditableTabSheet", kids(v));
        assertEquals("Move Link", ops());
        designer.operations.get(0).undo();
        assertEquals("Button,Label,Link,EditableTabSheet", kids(v));
        designer.operations.get(0).redo();
        assertEquals("Link,Button,Label,EditableTabSheet", kids(v));
        // Worked order: in Link, Button, Label, BOTTOM of index 2 puts the Link after the Label,
        // restoring the model order.
        assertTrue(move(c("c"), v, "index", 2, "vdetail", "BOTTOM"));
        assertEquals("Button,Label,Link,EditableTabSheet", kids(v));
        // Dropping the Label just below itself is accepted, leaves the order as it was and still
        // selects it.
        assertTrue(move(c("b"), v, "index", 1, "vdetail", "BOTTOM"));
        assertEquals("Button,Label,Link,EditableTabSheet", kids(v));
        assertSame(c("b"), active());

        Component t = c("tabs");
        // In the TabSheet, LEFT of index 0 puts Link first; RIGHT of index 1 then puts it after
        // the Button again.
        assertTrue(move(c("z"), t, "index", 0, "hdetail", "LEFT"));
        assertEquals("Link,Button", kids(t));
        assertTrue(move(c("z"), t, "index", 1, "hdetail", "RIGHT"));
        assertEquals("Button,Link", kids(t));
    }

    @Test
    public void movesWithinAGridOrAnAccordionUndoToTheOldSlot() throws Exception {
        EditorModel m = model("VerticalLayout");
        ComponentModel grid = child(m, "GridLayout", "grid");
        grid.setProperty(VaadinComponentProperties.GRID_COLUMNS, "2");
        child(grid, "Button", "g");
        ComponentModel acc = child(m, "Accordion", "acc");
        child(acc, "Button", "p");
        child(acc, "Link", "q");
        designer = new DesignerTestSupport(m);
        // The dragged component, its index after the move and before it, then the drop details.
        Object[][] moves = { { "g", 0, 1, "row", 0, "column", 0, "hdetail", "CENTER", "vdetail", "MIDDLE", "overClass", PLACEHOLDER },
                { "q", 0, 1, "index", 0, "vdetail", "TOP" } };
        // Operations are cleared per move so ops() shows only that move; undo must return the
        // component to the index in t[2] and redo to the one in t[1], and the drop details start
        // at t[3].
        for (Object[] t : moves) {
            Component moved = c((String) t[0]);
            Component layout = moved.getParent();
            designer.operations.clear();
            assertTrue(move(moved, layout, Arrays.copyOfRange(t, 3, t.length)));
            assertSame(moved, at(layout, (Integer) t[1]));
            assertEquals("Move " + moved.getClass().getSimpleName(), ops());
            designer.operations.get(0).undo();
            assertSame(moved, at(layout, (Integer) t[2]));
            designer.operations.get(0).redo();
            assertSame(moved, at(layout, (Integer) t[1]));
        }
    }

    @Test
    public void draggingInAnAbsoluteLayoutFollowsTheMouseAndSnaps() throws Exception {
        EditorModel m = model("AbsoluteLayout");
        ComponentModel box = child(m, "VerticalLayout", "box");
        box.setProperty(VaadinComponentProperties.ABSOLUTE_POSITION, "top:40px;right:10em");
        box.setProperty(VaadinComponentProperties.WIDTH, "100px");
        designer = new DesignerTestSupport(m);
        AbsoluteLayout a = (AbsoluteLayout) c("absoluteLayout_1");
        Component b = c("box");
        // Reports what the browser would: the layout's pixel size, where the box was rendered, and
        // the unit tables used to turn pixels into each CSS unit.
        a.changeVariables(a, vars("pixelWidth", 500, "pixelHeight", 400, "renderedComponents", new Object[] { b },
                "renderedComponentsData", new Object[] { "100:50:300:40" },
                "widthUnits", "1|5|10|5|1|12|96|38|4", "heightUnits", "1|4|10|5|1|12|96|38|4"));
        Map<String, Object> drag = vars("component", b, "mouseDown", "1,310,60,false,false,false,false,1,10,20");
        String up = "1,330,90,false,false,false,false,8,30,50";
        // The box is dragged onto itself with the layout as source; the pointer's second
        // coordinate goes from 60 to 90, moving top 30px from 40px to 70px, and right, kept in em
        // rather than turned into left, goes from 10em to 8em.
        assertTrue(drop(a, drag, b, "mouseEvent", up, "index", 0, "vdetail", "TOP"));
        assertEquals("top:70.0px;right:8.0em;", a.getPosition(b).getCSSString());
        assertSame(b, active());
        designer.operations.get(0).undo();
        assertEquals("top:40.0px;right:10.0em;", a.getPosition(b).getCSSString());

        LayoutEditor editor = designer.tools().getLayoutEditor();
        // The layout editor's snapLeft changes where the next drop lands: right becomes 5.0em
        // instead of 8.0em.
        editor.changeVariables(editor, vars("snapLeft", 350));
        drop(a, drag, b, "mouseEvent", up, "index", 0, "vdetail", "TOP");
        assertEquals("top:70.0px;right:5.0em;", a.getPosition(b).getCSSString());
        // the snap went with that drop alone
        drop(a, drag, b, "mouseEvent", up, "index", 0, "vdetail", "TOP");
        assertEquals("top:70.0px;right:8.0em;", a.getPosition(b).getCSSString());
    }

    @Test
    public void draggingIntoAnotherLayoutReparentsWithOneMove() throws Exception {
        EditorModel m = model("VerticalLayout");
        child(child(m, "HorizontalLayout", "row"), "Button", "b");
        child(m, "VerticalSplitPanel", "split");
        ComponentModel tabs = child(m, "TabSheet", "tabs");
        for (String tab : new String[] { "t1", "t2", "t3" }) {
            child(tabs, "Label", tab);
        }
        child(m, "AbsoluteLayout", "abs");
        designer = new DesignerTestSupport(m);
        Component b = c("b");
        Component split = c("split");
        // Moving into another container queues one "Move Button", and the emptied row shows a
        // LayoutPlaceHolder; undo puts the Button back in the row and redo back in the split.
        assertTrue(move(b, split, "vdetail", "TOP"));
        assertSame(b, ((AbstractSplitPanel) split).getFirstComponent());
        assertEquals("LayoutPlaceHolder", kids(c("row")));
        assertEquals("Move Button", ops());
        designer.operations.get(0).undo();
        assertSame(c("row"), b.getParent());
        designer.operations.get(0).redo();
        assertSame(split, b.getParent());
        // Undo of a move out of a TabSheet restores the Label as the first tab.
        assertTrue(move(c("t1"), c("abs"), "relativeLeft", 5, "relativeTop", 5));
        designer.operations.get(1).undo();
        assertSame(c("t1"), at(c("tabs"), 0));
    }

    @Test
    public void refusedDropsChangeNothing() throws Exception {
        EditorModel m = model("AbsoluteLayout");
        ComponentModel col = child(m, "VerticalLayout", "column");
        child(col, "AbsoluteLayout", "inner");
        child(child(col, "Accordion", "acc"), "Label", "l");
        child(child(col, "TabSheet", "tabs"), "Label", "t");
        child(col, "VerticalSplitPanel", "vsplit");
        child(col, "HorizontalSplitPanel", "hsplit");
        child(col, "TabSheet", "empty");
        child(col, "Label", "x");
        designer = new DesignerTestSupport(m);
        Component column = c("column");
        Component inner = c("inner");
        Tree other = new Tree();
        other.addItem("x");
        // An item from an unrelated tree cannot be resolved to a component, so the drop is turned
        // down with a notification.
        drop(other, vars("itemId", keyOf(other, "x")), inner, "relativeLeft", 5, "relativeTop", 5);
        assertTrue(notified("Sorry! Could not drop that item there."));

        String kids = kids(column);
        // The layout dropped onto itself must change nothing.
        move(inner, inner, "relativeLeft", 5, "relativeTop", 5);
        // the column dragged on the surface and from the tree into each container inside it
        Object[][] targets = { { inner, "relativeLeft", 5, "relativeTop", 5 }, { c("acc"), "index", 0, "vdetail", "TOP" },
                { c("tabs"), "index", 0, "hdetail", "LEFT" }, { c("vsplit"), "vdetail", "TOP" },
                { c("hsplit"), "hdetail", "LEFT" }, { at(column, 5) } };
        // Each target gets the column by a layout drag and by a tree drag; none may move it into
        // its own subtree.
        for (Object[] t : targets) {
            Object[] details = Arrays.copyOfRange(t, 1, t.length);
            move(column, (Component) t[0], details);
            drop(designer.tree(), vars("itemId", key("column")), (Component) t[0], details);
        }
        // A tree drop below its own child is refused too; afterwards the column, its children and
        // their order are unchanged and no operation was queued.
        fromTree("column", over("x", "BOTTOM"));
        assertSame(c("absoluteLayout_1"), column.getParent());
        assertSame(column, inner.getParent());
        assertEquals(kids, kids(column));
        assertEquals("", ops());
    }

    @Test
    public void treeDropsLandInTheLayoutAndItsCriteriaRefuse() throws Exception {
        EditorModel m = DesignerTestSupport.model("com.vaadin.ui.VerticalLayout", "com.vaadin.ui.Button", "b");
        child(child(m, "HorizontalLayout", "row"), "Label", "l");
        designer = new DesignerTestSupport(m);
        ComponentHierarchy tree = designer.tree();
        Component v = c("verticalLayout_1");
        Component row = c("row");
        // MIDDLE over a layout's tree item appends to it, so the Button goes after the Label in
        // the row; TOP over b inserts before b in the root.
        assertTrue(fromPalette("Button", tree, over("row", "MIDDLE")));
        assertEquals("Label,Button", kids(row));
        assertSame(c("button_1"), active());
        assertTrue(fromPalette("Link", tree, over("b", "TOP")));
        assertEquals("Link,Button,EditableHorizontalLayout", kids(v));
        // BOTTOM over l puts b after l in the row; MIDDLE over the root appends l as its last
        // child, index 2.
        assertTrue(fromTree("b", over("l", "BOTTOM")));
        assertSame(c("b"), at(row, 1));
        assertTrue(fromTree("l", over("verticalLayout_1", "MIDDLE")));
        assertSame(c("l"), at(v, 2));
        assertEquals("Add Button,Add Link,Move Button,Move Label", ops());

        // Refused: MIDDLE on the root's parent item, TOP beside the root, MIDDLE on a Button, and
        // a layout dropped on itself.
        assertFalse(fromPalette("Button", tree, over(tree.getComponentName(v.getParent()), "MIDDLE")));
        assertFalse(fromPalette("Button", tree, over("verticalLayout_1", "TOP")));
        assertFalse(fromPalette("Button", tree, over("b", "MIDDLE")));
        assertFalse(fromTree("row", over("row", "MIDDLE")));
    }

    @Test
    public void treeDropsOnLayoutsQueueOneMoveAndOccupiedCellsRefuse() throws Exception {
        EditorModel m = DesignerTestSupport.model("com.vaadin.ui.VerticalLayout", "com.vaadin.ui.Button", "a",
                "com.vaadin.ui.Label", "b", "com.vaadin.ui.HorizontalLayout", "row", "com.vaadin.ui.GridLayout", "grid",
                "com.vaadin.ui.VerticalSplitPanel", "split");
        child(child(m, "TabSheet", "tabs"), "Link", "x");
        child(child(m, "Accordion", "acc"), "Link", "y");
        designer = new DesignerTestSupport(m);
        Component v = c("verticalLayout_1");
        // Target, the dragged item's slot there, then the drop details.
        Object[][] drops = { { c("row"), 0, "index", 0, "hdetail", "CENTER", "overClass", PLACEHOLDER },
                { c("grid"), 0, "row", 0, "column", 0, "hdetail", "CENTER", "vdetail", "MIDDLE", "overClass", PLACEHOLDER },
                { c("tabs"), 1, "index", 0, "hdetail", "RIGHT" }, { c("split"), 0, "vdetail", "TOP" },
                { c("acc"), 1, "index", 0, "vdetail", "BOTTOM" } };
        // Each target receives the Label once, queuing one "Move Label"; the final undo puts it
        // back at root index 1 so every round starts from the same layout.
        for (Object[] t : drops) {
            designer.operations.clear();
            assertTrue(drop(designer.tree(), vars("itemId", key("b")), (Component) t[0], Arrays.copyOfRange(t, 2, t.length)));
            assertSame(c("b"), at((Component) t[0], (Integer) t[1]));
            assertEquals("Move Label", ops());
            designer.operations.get(0).undo();
            assertSame(c("b"), at(v, 1));
            designer.operations.get(0).redo();
            assertSame(c("b"), at((Component) t[0], (Integer) t[1]));
            designer.operations.get(0).undo();
        }
        // With vdetail MIDDLE the accordion's criterion refuses the move, even with an hdetail
        // given.
        assertFalse(move(c("a"), c("acc"), "index", 0, "vdetail", "MIDDLE", "hdetail", "LEFT"));
        // A move onto an occupied grid cell is refused and leaves the component where it was.
        Object[] cell = { "row", 0, "column", 0, "hdetail", "CENTER", "vdetail", "MIDDLE", "isMove", true };
        // Both moves pass the criterion, but the second targets the cell the first filled, so drop
        // turns it down and the Label, now first after the Button left, stays in the root.
        assertTrue(move(c("a"), c("grid"), cell));
        assertTrue(move(c("b"), c("grid"), cell));
        assertSame(c("b"), at(v, 0));
        assertTrue(notified("Sorry! Could not drop that item there."));
        // so is a move off a cell's centre, within the grid or from another layout
        cell[5] = "LEFT";
        assertTrue(move(c("a"), c("grid"), cell));
        assertTrue(move(c("b"), c("grid"), cell));
        assertSame(c("grid"), c("a").getParent());
        assertSame(c("b"), at(v, 0));
    }

    @Test
    public void editableGridKeepsAPlaceholderInEveryEmptyCell() throws Exception {
        designer = new DesignerTestSupport(model("GridLayout"));
        GridLayout g = (GridLayout) c("gridLayout_1");
        // Two columns and two rows give four cells, each holding a placeholder while empty.
        designer.window.setComponentProperty(g, VaadinComponentProperties.GRID_COLUMNS, "1", "2");
        designer.window.setComponentProperty(g, VaadinComponentProperties.GRID_ROWS, "1", "2");
        assertEquals("LayoutPlaceHolder,LayoutPlaceHolder,LayoutPlaceHolder,LayoutPlaceHolder", kids(g));
        Object[] cell = { "row", 1, "column", 0, "hdetail", "CENTER", "vdetail", "MIDDLE", "overClass", PLACEHOLDER };
        // Row 1, column 0 is read back with getComponent(0, 1), since that call takes the column
        // first.
        assertTrue(fromPalette("Button", g, cell));
        assertSame(c("button_1"), g.getComponent(0, 1));
        assertSame(c("button_1"), active());
        // Index 9 is overClass; over a button instead of a placeholder the drop is refused.
        cell[9] = "VButton";
        assertFalse(fromPalette("Label", g, cell));
        try {
            // Removing the row that holds the Button throws IllegalArgumentException and leaves
            // all four cells as they were.
            designer.window.setComponentProperty(g, VaadinComponentProperties.GRID_ROWS, "2", "1");
            fail("a row holding a component");
        } catch (IllegalArgumentException refused) {
            assertEquals("LayoutPlaceHolder,LayoutPlaceHolder,Button,LayoutPlaceHolder", kids(g));
        }

        LayoutEditor editor = designer.tools().getLayoutEditor();
        // Deleting through the layout editor puts a placeholder back in the freed cell, after
        // which the row can be removed, leaving two cells.
        editor.changeVariables(editor, vars("delete", c("button_1")));
        assertEquals("LayoutPlaceHolder", g.getComponent(0, 1).getClass().getSimpleName());
        designer.window.setComponentProperty(g, VaadinComponentProperties.GRID_ROWS, "2", "1");
        assertEquals(2, g.getComponentCount());
        fromPalette("Button", g, "row", 0, "column", 0, "hdetail", "CENTER", "vdetail", "MIDDLE", "overClass", PLACEHOLDER);
        fromPalette("Label", g, "row", 0, "column", 1, "hdetail", "CENTER", "vdetail", "MIDDLE", "overClass", PLACEHOLDER);
        // the full grid grows a row for a drop on its tree item
        assertTrue(fromPalette("Link", designer.tree(), over("gridLayout_1", "MIDDLE")));
        // The Link takes the new row's first cell, and the cell beside it gets a placeholder.
        assertEquals("Button,Label,Link,LayoutPlaceHolder", kids(g));
    }
}
