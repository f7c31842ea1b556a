package com.vaadin.visualdesigner.server.client.ui;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Node;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Display;
import com.google.gwt.dom.client.Style.Position;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Timer;

/**
 * Snaps the top-left corner of a dragged box (page px) to the nearest grid line and to the edges
 * of other objects, each axis on its own, when within the snapping distance. Grid lines count from
 * the root's corner plus the grid offset. With moving guides on, the lines snapped to flash.
 */
public class SnappingResolver {

    /** What a grid answers for an axis it has no lines on. */
    public static final int NONE = -1000000;

    /**
     * One shared resolver, so settings made once apply to every drag.
     */
    private static SnappingResolver instance;

    private int gridOffset;
    private Element root;
    private boolean movingGuides;
    private boolean snapToGrid;
    private boolean snapToObjects;
    private int snappingDistance;
    private SnappingGrid grid;

    private final Element verticalGuide = createGuide(true);
    private final Element horizontalGuide = createGuide(false);

    private final Timer hideGuides = new Timer() {
        @Override
        public void run() {
            verticalGuide.getStyle().setDisplay(Display.NONE);
            horizontalGuide.getStyle().setDisplay(Display.NONE);
        }
    };

    public static SnappingResolver get() {
        if (instance == null) {
            instance = new SnappingResolver();
        }
        return instance;
    }

    public void setGridOffset(int offset) {
        gridOffset = offset;
    }

    public void setRoot(Element root) {
        this.root = root;
    }

    public void setMovingGuides(boolean movingGuides) {
        this.movingGuides = movingGuides;
    }

    public void setSnapToGrid(boolean snapToGrid) {
        this.snapToGrid = snapToGrid;
    }

    public void setSnapToObjects(boolean snapToObjects) {
        this.snapToObjects = snapToObjects;
    }

    public void setSnappingDistance(int distance) {
        snappingDistance = distance;
    }

    public void setGrid(SnappingGrid grid) {
        this.grid = grid;
    }

    /**
     * Returns the snapped {left, top}. The objects are the element children of container (may be
     * null) except skip, the dragged one's own box.
     */
    public int[] snap(int left, int top, Element container, Element skip) {
        int[] best = { left, top };
        // Starting one past the distance means only lines within snappingDistance px are taken.
        int[] dist = { snappingDistance + 1, snappingDistance + 1 };
        if (snapToGrid && grid != null && root != null) {
            // E.g. root at 100, offset 10, step 20, left 137: 137-110=27 rounds to 20, so the line
            // is at 130, 7 px away.
            int ox = root.getAbsoluteLeft() + gridOffset;
            int oy = root.getAbsoluteTop() + gridOffset;
            // NONE lies about a million px off, so its distance exceeds any realistic snapping
            // distance and that axis keeps its value.
            consider(best, dist, 0, left, ox + grid.nearestX(left - ox));
            consider(best, dist, 1, top, oy + grid.nearestY(top - oy));
        }
        if (snapToObjects && container != null) {
            // Each element child's left and right edges are candidates on x, and its top and
            // bottom on y. Text nodes and the dragged box are skipped.
            for (int i = 0; i < container.getChildCount(); i++) {
                Node n = container.getChild(i);
                if (n.getNodeType() == Node.ELEMENT_NODE && n != skip) {
                    Element e = n.cast();
                    consider(best, dist, 0, left, e.getAbsoluteLeft());
                    consider(best, dist, 0, left, e.getAbsoluteRight());
                    consider(best, dist, 1, top, e.getAbsoluteTop());
                    consider(best, dist, 1, top, e.getAbsoluteBottom());
                }
            }
        }
        if (movingGuides && root != null) {
            // Positions are relative to root. A guide shows only on an axis that actually snapped.
            showGuide(verticalGuide, "left", best[0] - root.getAbsoluteLeft(), best[0] != left);
            showGuide(horizontalGuide, "top", best[1] - root.getAbsoluteTop(), best[1] != top);
            // Scheduling again replaces the pending hide, so the guides vanish 600 ms after the
            // last snap.
            hideGuides.schedule(600);
        }
        return best;
    }

    private static void consider(int[] best, int[] dist, int axis, int from, int line) {
        int d = Math.abs(line - from);
        // Only a strictly closer line wins, so on a tie the line found first, grid before objects,
        // is kept.
        if (d < dist[axis]) {
            dist[axis] = d;
            best[axis] = line;
        }
    }

    private void showGuide(Element guide, String side, int pos, boolean show) {
        // Moved into root on first use and whenever the root has changed.
        if (guide.getParentElement() != root) {
            root.appendChild(guide);
        }
        guide.getStyle().setPropertyPx(side, pos);
        guide.getStyle().setDisplay(show ? Display.BLOCK : Display.NONE);
    }

    /**
     * A 1 px line across root's full height for a vertical guide, or its full width otherwise;
     * hidden until used.
     */
    private static Element createGuide(boolean vertical) {
        Element g = DOM.createDiv();
        g.setClassName("snapping-guide");
        Style s = g.getStyle();
        s.setPosition(Position.ABSOLUTE);
        s.setDisplay(Display.NONE);
        s.setProperty(vertical ? "top" : "left", "0");
        s.setProperty(vertical ? "height" : "width", "100%");
        s.setPropertyPx(vertical ? "width" : "height", 1);
        s.setBackgroundColor("#f00");
        return g;
    }

    /** Grid lines in px from the grid origin, parsed from a comma-separated code. */
    public abstract static class SnappingGrid {

        private final String[] fields;

        protected SnappingGrid(String code) {
            // Field 0 is the grid's kind name; the numbers start at index 1.
            fields = code.split(",");
        }

        protected int field(int i) {
            // Parsed on each call. A missing or non-numeric field throws.
            return Integer.parseInt(fields[i].trim());
        }

        /** The line nearest to x, or NONE. */
        public abstract int nearestX(int x);

        /** The line nearest to y, or NONE. */
        public abstract int nearestY(int y);

        protected static int nearest(int v, int step) {
            // Rounds to the nearest multiple, halves upward: nearest(25, 10) is 30 and
            // nearest(-25, 10) is -20. A step of 0 or less gives NONE.
            return step > 0 ? Math.round((float) v / step) * step : NONE;
        }
    }

    /** "RegularGrid,width,height": lines every width px across and every height px down. */
    public static class RegularGrid extends SnappingGrid {

        public RegularGrid(String code) {
            super(code);
        }

        @Override
        public int nearestX(int x) {
            return nearest(x, field(1));
        }

        @Override
        public int nearestY(int y) {
            return nearest(y, field(2));
        }
    }

    /**
     * "ColumnGrid,columnWidth,gutter": the left and right edges of columns columnWidth px wide,
     * gutter px apart. No lines down.
     */
    public static class ColumnGrid extends SnappingGrid {

        public ColumnGrid(String code) {
            super(code);
        }

        @Override
        public int nearestX(int x) {
            int width = field(1);
            int step = width + field(2);
            // E.g. width 60, gutter 20, so step 80, and x 75: the left edge is at 80 and the right
            // edge at nearest(15, 80)+60 = 60.
            int start = nearest(x, step);
            int end = nearest(x - width, step) + width;
            // The nearer edge wins, and the left edge wins a tie: in the example, 80 is 5 away and
            // 60 is 15, so 80.
            return Math.abs(start - x) <= Math.abs(end - x) ? start : end;
        }

        @Override
        public int nearestY(int y) {
            return NONE;
        }
    }
}
