// Stand-in for the Vaadin 6 server API class com.vaadin.ui.AbstractOrderedLayout (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Children in order, each with an alignment and an expand ratio. */
public abstract class AbstractOrderedLayout extends AbstractLayout implements
        Layout.AlignmentHandler, Layout.SpacingHandler {

    private final List<Component> components = new ArrayList<Component>();
    private final Map<Component, Alignment> alignments = new HashMap<Component, Alignment>();
    private final Map<Component, Float> ratios = new HashMap<Component, Float>();
    private boolean spacing;

    @Override
    public void addComponent(Component c) {
        addComponent(c, Integer.MAX_VALUE);
    }

    public void addComponentAsFirst(Component c) {
        addComponent(c, 0);
    }

    /** Takes c out of its old container first (this one too), then inserts it at index. */
    public void addComponent(Component c, int index) {
        prepareAdd(c);
        // An index past either end is clamped here. Vaadin inserts at the index as given, so an
        // out-of-range index throws IndexOutOfBoundsException there.
        components.add(Math.max(0, Math.min(index, components.size())), c);
        super.addComponent(c);
    }

    @Override
    public void removeComponent(Component c) {
        if (components.remove(c)) {
            alignments.remove(c);
            ratios.remove(c);
            super.removeComponent(c);
        }
    }

    /** Puts newComponent in oldComponent's slot (with its alignment and ratio); swaps two children. */
    public void replaceComponent(Component oldComponent, Component newComponent) {
        int oldIndex = components.indexOf(oldComponent);
        int newIndex = components.indexOf(newComponent);
        if (oldIndex < 0) {
            addComponent(newComponent);
        } else if (newIndex >= 0) {
            components.set(oldIndex, newComponent);
            components.set(newIndex, oldComponent);
            requestRepaint();
        } else {
            Alignment a = alignments.get(oldComponent);
            Float r = ratios.get(oldComponent);
            removeComponent(oldComponent);
            addComponent(newComponent, oldIndex);
            if (a != null) {
                alignments.put(newComponent, a);
            }
            if (r != null) {
                ratios.put(newComponent, r);
            }
        }
    }

    public Iterator<Component> getComponentIterator() {
        return Collections.unmodifiableList(new ArrayList<Component>(components)).iterator();
    }

    @Override
    public int getComponentCount() {
        return components.size();
    }

    public int getComponentIndex(Component c) {
        return components.indexOf(c);
    }

    public void setExpandRatio(Component c, float ratio) {
        if (!components.contains(c)) {
            throw new IllegalArgumentException("Component is not in this layout");
        }
        ratios.put(c, ratio);
        requestRepaint();
    }

    public float getExpandRatio(Component c) {
        Float r = ratios.get(c);
        return r == null ? 0 : r;
    }

    public void setComponentAlignment(Component c, Alignment alignment) {
        if (!components.contains(c)) {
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
        // Only spacing is painted in this class. Vaadin's ordered layout also paints each child
        // and the alignments and expandRatios attributes here.
        if (spacing) {
            target.addAttribute("spacing", true);
        }
    }
}
