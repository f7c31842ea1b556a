// Stand-in for the Vaadin 6 server API class com.vaadin.ui.AbsoluteLayout (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;
import com.vaadin.terminal.Sizeable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Children placed by CSS offsets (top, right, bottom, left, z-index). */
public class AbsoluteLayout extends AbstractLayout {

    private final Map<Component, ComponentPosition> positions = new LinkedHashMap<Component, ComponentPosition>();

    @Override
    public void addComponent(Component c) {
        addComponent(c, null);
    }

    /** cssPosition like "left:10px;top:20px"; null leaves every offset unset. */
    public void addComponent(Component c, String cssPosition) {
        ComponentPosition position = new ComponentPosition();
        position.setCSSString(cssPosition);
        prepareAdd(c);
        positions.put(c, position);
        super.addComponent(c);
    }

    @Override
    public void removeComponent(Component c) {
        if (positions.remove(c) != null) {
            super.removeComponent(c);
        }
    }

    /** newComponent takes oldComponent's position; two children swap positions. */
    public void replaceComponent(Component oldComponent, Component newComponent) {
        ComponentPosition oldPosition = positions.get(oldComponent);
        ComponentPosition newPosition = positions.get(newComponent);
        if (oldPosition == null) {
            addComponent(newComponent);
        } else if (newPosition != null) {
            positions.put(oldComponent, newPosition);
            positions.put(newComponent, oldPosition);
            requestRepaint();
        } else {
            removeComponent(oldComponent);
            addComponent(newComponent);
            positions.put(newComponent, oldPosition);
        }
    }

    public Iterator<Component> getComponentIterator() {
        return new ArrayList<Component>(positions.keySet()).iterator();
    }

    /** The child's live position (changes apply to the layout), or null for a non-child. */
    public ComponentPosition getPosition(Component c) {
        return positions.get(c);
    }

    @Override
    void paintChild(PaintTarget target, Component c) throws PaintException {
        target.startTag("cc");
        target.addAttribute("css", positions.get(c).getCSSString());
        c.paint(target);
        target.endTag("cc");
    }

    /**
     * In this stub the position is a static class, and neither its setters nor setCSSString ask
     * the layout to repaint. A change made through getPosition therefore shows only when the
     * layout is next painted for some other reason. In Vaadin the position belongs to its layout,
     * and each of these calls requests a repaint.
     */
    public static class ComponentPosition implements Serializable {

        private static final String[] SIDES = { "top", "right", "bottom", "left" };

        /** Values indexed like SIDES; null is unset. */
        private final Float[] values = new Float[4];
        private final int[] units = new int[4];
        private int zIndex = -1;

        /** Unset offsets are left out. */
        public void setCSSString(String css) {
            for (int i = 0; i < 4; i++) {
                values[i] = null;
                units[i] = Sizeable.UNITS_PIXELS;
            }
            zIndex = -1;
            if (css == null) {
                return;
            }
            for (String part : css.split(";")) {
                String[] kv = part.split(":");
                if (kv.length != 2) {
                    continue;
                }
                String key = kv[0].trim();
                String value = kv[1].trim();
                if (key.equals("z-index")) {
                    zIndex = Integer.parseInt(value);
                }
                for (int i = 0; i < 4; i++) {
                    if (key.equals(SIDES[i])) {
                        float[] s = AbstractComponent.parseSize(value);
                        values[i] = s[0];
                        units[i] = (int) s[1];
                    }
                }
            }
        }

        /** Like "top:20.0px;left:10.0px;", sides in the order top, right, bottom, left. */
        public String getCSSString() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                if (values[i] != null) {
                    sb.append(SIDES[i]).append(':').append(values[i])
                            .append(Sizeable.UNIT_SYMBOLS[units[i]]).append(';');
                }
            }
            if (zIndex >= 0) {
                sb.append("z-index:").append(zIndex).append(';');
            }
            return sb.toString();
        }

        public Float getTopValue() {
            return values[0];
        }

        public Float getRightValue() {
            return values[1];
        }

        public Float getBottomValue() {
            return values[2];
        }

        public Float getLeftValue() {
            return values[3];
        }

        public int getTopUnits() {
            return units[0];
        }

        public int getRightUnits() {
            return units[1];
        }

        public int getBottomUnits() {
            return units[2];
        }

        public int getLeftUnits() {
            return units[3];
        }

        public void setTopValue(Float value) {
            values[0] = value;
        }

        public void setRightValue(Float value) {
            values[1] = value;
        }

        public void setBottomValue(Float value) {
            values[2] = value;
        }

        public void setLeftValue(Float value) {
            values[3] = value;
        }

        public void setTop(Float value, int unit) {
            values[0] = value;
            units[0] = unit;
        }

        public void setRight(Float value, int unit) {
            values[1] = value;
            units[1] = unit;
        }

        public void setBottom(Float value, int unit) {
            values[2] = value;
            units[2] = unit;
        }

        public void setLeft(Float value, int unit) {
            values[3] = value;
            units[3] = unit;
        }
    }
}
