// Stand-in for the Vaadin 6 server API class com.vaadin.ui.GridLayout (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Children in rectangular cell areas of a columns x rows grid. */
public class GridLayout extends AbstractLayout implements Layout.AlignmentHandler,
        Layout.SpacingHandler {

    private int columns = 1;
    private int rows = 1;
    private int cursorX;
    private int cursorY;
    private boolean spacing;
    private final List<Area> areas = new ArrayList<Area>();
    private final Map<Component, Alignment> alignments = new HashMap<Component, Alignment>();

    public static class Area implements Serializable {
        private Component component;
        private final int column1, row1, column2, row2;

        Area(Component component, int column1, int row1, int column2, int row2) {
            this.component = component;
            this.column1 = column1;
            this.row1 = row1;
            this.column2 = column2;
            this.row2 = row2;
        }

        public int getColumn1() {
            return column1;
        }

        public int getRow1() {
            return row1;
        }

        public int getColumn2() {
            return column2;
        }

        public int getRow2() {
            return row2;
        }

        boolean overlaps(int c1, int r1, int c2, int r2) {
            return column1 <= c2 && c1 <= column2 && row1 <= r2 && r1 <= row2;
        }
    }

    public static class OverlapsException extends RuntimeException {
        public OverlapsException(Area existingArea) {
            super("Area overlaps the component in " + existingArea.getColumn1() + ","
                    + existingArea.getRow1());
        }
    }

    public static class OutOfBoundsException extends RuntimeException {
        public OutOfBoundsException(Area area) {
            super("Area " + area.getColumn1() + "," + area.getRow1() + "-" + area.getColumn2()
                    + "," + area.getRow2() + " is outside the grid");
        }
    }

    /**
     * Places c over the cells column1..column2 x row1..row2. A child of this grid is moved
     * there (no attach/detach events); any other component leaves its old container first.
     */
    public void addComponent(Component c, int column1, int row1, int column2, int row2)
            throws OverlapsException, OutOfBoundsException {
        if (column2 < column1 || row2 < row1) {
            throw new IllegalArgumentException("Illegal coordinates for the component");
        }
        if (column1 < 0 || row1 < 0 || column2 >= columns || row2 >= rows) {
            throw new OutOfBoundsException(new Area(c, column1, row1, column2, row2));
        }
        for (Area a : areas) {
            if (a.component != c && a.overlaps(column1, row1, column2, row2)) {
                throw new OverlapsException(a);
            }
        }
        Area area = new Area(c, column1, row1, column2, row2);
        // A component already in this grid is moved to the new area here; Vaadin's GridLayout
        // instead throws IllegalArgumentException for a component that is already in it.
        if (c.getParent() == this) {
            areas.set(areas.indexOf(getComponentArea(c)), area);
            requestRepaint();
            return;
        }
        prepareAdd(c);
        areas.add(area);
        super.addComponent(c);
    }

    public void addComponent(Component c, int column, int row) throws OverlapsException,
            OutOfBoundsException {
        addComponent(c, column, row, column, row);
    }

    /** Puts c in the first free cell from the cursor on, adding a row when the grid is full. */
    @Override
    public void addComponent(Component c) {
        while (true) {
            if (cursorX >= columns) {
                cursorX = 0;
                cursorY++;
            }
            if (cursorY >= rows) {
                rows = cursorY + 1;
            }
            if (getComponent(cursorX, cursorY) == null) {
                break;
            }
            cursorX++;
        }
        addComponent(c, cursorX, cursorY);
        // Only this method advances the cursor; the area-based addComponent leaves it alone,
        // whereas Vaadin moves the cursor past an area added over it.
        cursorX++;
    }

    @Override
    public void removeComponent(Component c) {
        Area a = getComponentArea(c);
        if (a != null) {
            areas.remove(a);
            alignments.remove(c);
            super.removeComponent(c);
        }
    }

    public void removeComponent(int column, int row) {
        Component c = getComponent(column, row);
        if (c != null) {
            removeComponent(c);
        }
    }

    /** Puts newComponent in oldComponent's area; two children swap areas. */
    public void replaceComponent(Component oldComponent, Component newComponent) {
        Area oldArea = getComponentArea(oldComponent);
        Area newArea = getComponentArea(newComponent);
        if (oldArea == null) {
            addComponent(newComponent);
        } else if (newArea != null) {
            oldArea.component = newComponent;
            newArea.component = oldComponent;
            requestRepaint();
        } else {
            prepareAdd(newComponent);
            // The old component's alignment carries over to the new one; Vaadin's GridLayout
            // removes the old component and adds the new one, so that alignment is lost there.
            Alignment a = alignments.remove(oldComponent);
            oldArea.component = newComponent;
            if (a != null) {
                alignments.put(newComponent, a);
            }
            super.removeComponent(oldComponent);
            super.addComponent(newComponent);
        }
    }

    public Area getComponentArea(Component c) {
        for (Area a : areas) {
            if (a.component == c) {
                return a;
            }
        }
        return null;
    }

    /** The component covering the cell, or null. */
    public Component getComponent(int column, int row) {
        for (Area a : areas) {
            if (a.overlaps(column, row, column, row)) {
                return a.component;
            }
        }
        return null;
    }

    /** Children row by row, left to right. */
    public Iterator<Component> getComponentIterator() {
        List<Area> sorted = new ArrayList<Area>(areas);
        Collections.sort(sorted, new Comparator<Area>() {
            public int compare(Area a, Area b) {
                return a.row1 != b.row1 ? a.row1 - b.row1 : a.column1 - b.column1;
            }
        });
        List<Component> l = new ArrayList<Component>();
        for (Area a : sorted) {
            l.add(a.component);
        }
        return l.iterator();
    }

    @Override
    public int getComponentCount() {
        return areas.size();
    }

    public int getColumns() {
        return columns;
    }

    /** Refuses to cut off a component. */
    public void setColumns(int columns) {
        if (columns < 1) {
            throw new IllegalArgumentException("The number of columns must be at least 1");
        }
        for (Area a : areas) {
            if (a.column2 >= columns) {
                throw new OutOfBoundsException(a);
            }
        }
        this.columns = columns;
        requestRepaint();
    }

    public int getRows() {
        return rows;
    }

    /** Refuses to cut off a component. */
    public void setRows(int rows) {
        if (rows < 1) {
            throw new IllegalArgumentException("The number of rows must be at least 1");
        }
        for (Area a : areas) {
            if (a.row2 >= rows) {
                throw new OutOfBoundsException(a);
            }
        }
        this.rows = rows;
        requestRepaint();
    }

    public void setComponentAlignment(Component c, Alignment alignment) {
        if (getComponentArea(c) == null) {
            throw new IllegalArgumentException("Component is not in this layout");
        }
        alignments.put(c, alignment);
        requestRepaint();
    }

    public Alignment getComponentAlignment(Component c) {
        Alignment a = alignments.get(c);
        return a == null ? Alignment.TOP_LEFT : a;
    }

    public void setSpacing(boolean enabled) {
        spacing = enabled;
        requestRepaint();
    }

    public boolean isSpacing() {
        return spacing;
    }

    @Override
    public void paintContent(PaintTarget target) throws PaintException {
        super.paintContent(target);
        // Vaadin paints the grid size as w and h attributes and the children inside gr row tags;
        // this stub paints cols and rows, and one gc tag per child that carries its area.
        target.addAttribute("cols", columns);
        target.addAttribute("rows", rows);
        if (spacing) {
            target.addAttribute("spacing", true);
        }
    }

    @Override
    void paintChild(PaintTarget target, Component c) throws PaintException {
        Area a = getComponentArea(c);
        target.startTag("gc");
        target.addAttribute("area", a.column1 + "," + a.row1 + "," + a.column2 + "," + a.row2);
        c.paint(target);
        target.endTag("gc");
    }
}
