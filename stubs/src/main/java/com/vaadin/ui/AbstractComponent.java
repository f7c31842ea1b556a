// Stand-in for the Vaadin 6 server API class com.vaadin.ui.AbstractComponent (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.Application;
import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;
import com.vaadin.terminal.Paintable.RepaintRequestEvent;
import com.vaadin.terminal.Paintable.RepaintRequestListener;
import com.vaadin.terminal.Resource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractComponent implements Component {

    private static final Pattern SIZE = Pattern
            .compile("^(-?\\d*(?:\\.\\d+)?)(px|pt|pc|em|ex|mm|cm|in|%)?$");

    private Component parent;
    private String caption;
    private Resource icon;
    private String description;
    private String debugId;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean readOnly;
    private boolean immediate;
    private final List<String> styles = new ArrayList<String>();
    private final List<RepaintRequestListener> repaintListeners = new ArrayList<RepaintRequestListener>();
    private float width = SIZE_UNDEFINED;
    private float height = SIZE_UNDEFINED;
    private int widthUnits = UNITS_PIXELS;
    private int heightUnits = UNITS_PIXELS;

    public Component getParent() {
        return parent;
    }

    public void setParent(Component parent) {
        if (parent == this.parent) {
            return;
        }
        if (parent != null && this.parent != null) {
            throw new IllegalStateException("Component already has a parent.");
        }
        if (getApplication() != null) {
            detach();
        }
        this.parent = parent;
        if (getApplication() != null) {
            attach();
        }
    }

    public Window getWindow() {
        return parent == null ? null : parent.getWindow();
    }

    public Application getApplication() {
        return parent == null ? null : parent.getApplication();
    }

    public void attach() {
        requestRepaint();
    }

    public void detach() {
    }

    public void addListener(RepaintRequestListener listener) {
        repaintListeners.add(listener);
    }

    /**
     * Only this component's own listeners hear the request here, and they hear it every time it is
     * made. In Vaadin the request also passes up through the parent chain, and listeners are
     * notified once until the next paint.
     */
    public void requestRepaint() {
        for (RepaintRequestListener l : new ArrayList<RepaintRequestListener>(repaintListeners)) {
            l.repaintRequested(new RepaintRequestEvent(this));
        }
    }

    public void changeVariables(Object source, Map<String, Object> variables) {
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
        requestRepaint();
    }

    public Resource getIcon() {
        return icon;
    }

    public void setIcon(Resource icon) {
        this.icon = icon;
        requestRepaint();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        requestRepaint();
    }

    public void setDebugId(String id) {
        debugId = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        requestRepaint();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        requestRepaint();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        requestRepaint();
    }

    public boolean isImmediate() {
        return immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
        requestRepaint();
    }

    public String getStyleName() {
        StringBuilder sb = new StringBuilder();
        for (String s : styles) {
            sb.append(sb.length() == 0 ? "" : " ").append(s);
        }
        return sb.toString();
    }

    public void setStyleName(String style) {
        styles.clear();
        addStyleName(style);
    }

    public void addStyleName(String style) {
        if (style != null) {
            for (String s : style.trim().split(" +")) {
                if (s.length() > 0 && !styles.contains(s)) {
                    styles.add(s);
                }
            }
        }
        requestRepaint();
    }

    public float getWidth() {
        return width;
    }

    public int getWidthUnits() {
        return widthUnits;
    }

    public void setWidth(float width, int unit) {
        this.width = width;
        widthUnits = unit;
        requestRepaint();
    }

    public void setWidth(String width) {
        float[] s = parseSize(width);
        setWidth(s[0], (int) s[1]);
    }

    public float getHeight() {
        return height;
    }

    public int getHeightUnits() {
        return heightUnits;
    }

    public void setHeight(float height, int unit) {
        this.height = height;
        heightUnits = unit;
        requestRepaint();
    }

    public void setHeight(String height) {
        float[] s = parseSize(height);
        setHeight(s[0], (int) s[1]);
    }

    public void setSizeFull() {
        setWidth(100, UNITS_PERCENTAGE);
        setHeight(100, UNITS_PERCENTAGE);
    }

    public void setSizeUndefined() {
        setWidth(SIZE_UNDEFINED, UNITS_PIXELS);
        setHeight(SIZE_UNDEFINED, UNITS_PIXELS);
    }

    /** "120px", "50%", "2.5em"...; null or "" is undefined; no unit means pixels. */
    static float[] parseSize(String s) {
        if (s == null || s.trim().length() == 0) {
            return new float[] { SIZE_UNDEFINED, UNITS_PIXELS };
        }
        Matcher m = SIZE.matcher(s.trim());
        if (!m.matches() || m.group(1).length() == 0) {
            throw new IllegalArgumentException("Invalid size: " + s);
        }
        int unit = UNITS_PIXELS;
        if (m.group(2) != null) {
            for (int i = 0; i < UNIT_SYMBOLS.length; i++) {
                if (UNIT_SYMBOLS[i].equals(m.group(2))) {
                    unit = i;
                }
            }
        }
        return new float[] { Float.parseFloat(m.group(1)), unit };
    }

    static String sizeString(float size, int unit) {
        return size < 0 ? null : size + UNIT_SYMBOLS[unit];
    }

    /** Writes the tag (the class name), the common attributes and paintContent, then the children. */
    public void paint(PaintTarget target) throws PaintException {
        Class<?> c = getClass();
        while (c.isAnonymousClass()) {
            c = c.getSuperclass();
        }
        // The tag is the simple name of the nearest class that is not anonymous, so an anonymous
        // subclass of Label paints as Label. In Vaadin the tag is not taken from the Java class
        // name.
        String tag = c.getSimpleName();
        target.startTag(tag);
        if (!visible) {
            target.addAttribute("invisible", true);
        } else {
            if (debugId != null) {
                target.addAttribute("id", debugId);
            }
            if (caption != null) {
                target.addAttribute("caption", caption);
            }
            if (icon != null) {
                target.addAttribute("icon", icon);
            }
            if (!styles.isEmpty()) {
                target.addAttribute("style", getStyleName());
            }
            if (width >= 0) {
                target.addAttribute("width", sizeString(width, widthUnits));
            }
            if (height >= 0) {
                target.addAttribute("height", sizeString(height, heightUnits));
            }
            if (description != null) {
                target.addAttribute("description", description);
            }
            if (!enabled) {
                target.addAttribute("disabled", true);
            }
            if (readOnly) {
                target.addAttribute("readonly", true);
            }
            if (immediate) {
                target.addAttribute("immediate", true);
            }
            paintContent(target);
            // This stub paints the children of every ComponentContainer itself, after paintContent
            // and through paintChild. Vaadin's AbstractComponent paints no children; each
            // container writes them in its own paintContent.
            if (this instanceof ComponentContainer) {
                Iterator<Component> i = ((ComponentContainer) this).getComponentIterator();
                while (i.hasNext()) {
                    paintChild(target, i.next());
                }
            }
        }
        target.endTag(tag);
    }

    /** Layouts that place children (absolute, grid) wrap them in a tag with the position. */
    void paintChild(PaintTarget target, Component c) throws PaintException {
        c.paint(target);
    }

    public void paintContent(PaintTarget target) throws PaintException {
    }
}
