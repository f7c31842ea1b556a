// Stand-in for the Vaadin 6 server API class com.vaadin.ui.AbstractSplitPanel (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Two slots, first and second, with a splitter position. */
public abstract class AbstractSplitPanel extends AbstractLayout {

    private Component first;
    private Component second;
    private int position = 50;
    private int positionUnit = UNITS_PERCENTAGE;

    public Component getFirstComponent() {
        return first;
    }

    public Component getSecondComponent() {
        return second;
    }

    public void setFirstComponent(Component c) {
        setSlot(true, c);
    }

    public void setSecondComponent(Component c) {
        setSlot(false, c);
    }

    private void setSlot(boolean isFirst, Component c) {
        Component old = isFirst ? first : second;
        if (c == old) {
            return;
        }
        if (c != null) {
            prepareAdd(c);
        }
        if (old != null) {
            removeComponent(old);
        }
        if (isFirst) {
            first = c;
        } else {
            second = c;
        }
        if (c != null) {
            super.addComponent(c);
        }
    }

    /** Fills the first empty slot. */
    @Override
    public void addComponent(Component c) {
        if (first == null) {
            setFirstComponent(c);
        } else if (second == null) {
            setSecondComponent(c);
        } else {
            throw new UnsupportedOperationException("A split panel holds only two components");
        }
    }

    @Override
    public void removeComponent(Component c) {
        if (c == null) {
            return;
        }
        if (c == first) {
            first = null;
        } else if (c == second) {
            second = null;
        } else {
            return;
        }
        super.removeComponent(c);
    }

    public void replaceComponent(Component oldComponent, Component newComponent) {
        if (oldComponent == first) {
            setFirstComponent(newComponent);
        } else if (oldComponent == second) {
            setSecondComponent(newComponent);
        }
    }

    public Iterator<Component> getComponentIterator() {
        List<Component> l = new ArrayList<Component>();
        if (first != null) {
            l.add(first);
        }
        if (second != null) {
            l.add(second);
        }
        return l.iterator();
    }

    public void setSplitPosition(int pos, int unit) {
        // Any unit is stored here. Vaadin's split panel accepts only percentage and pixel units
        // and throws IllegalArgumentException for others.
        position = pos;
        positionUnit = unit;
        requestRepaint();
    }

    /**
     * "position": the splitter position the user dragged to ("300", 300 or "300px"); without a
     * unit it is in the current unit.
     */
    @Override
    public void changeVariables(Object source, Map<String, Object> variables) {
        super.changeVariables(source, variables);
        Object pos = variables.get("position");
        if (pos != null) {
            if (pos instanceof Number) {
                position = ((Number) pos).intValue();
            } else {
                float[] s = parseSize(pos.toString());
                position = (int) s[0];
                if (pos.toString().matches(".*[a-z%]$")) {
                    positionUnit = (int) s[1];
                }
            }
        }
    }

    @Override
    public void paintContent(PaintTarget target) throws PaintException {
        super.paintContent(target);
        target.addVariable(this, "position", position + UNIT_SYMBOLS[positionUnit]);
    }
}
