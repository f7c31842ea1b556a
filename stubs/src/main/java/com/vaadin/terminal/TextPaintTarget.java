// Stand-in for the Vaadin 6 terminal's paint target (com.vaadin.terminal.PaintTarget implementations are the maker's and
// are not fetched here): it writes what components paint as an indented text tree, one tag a line.
package com.vaadin.terminal;

import java.util.ArrayList;
import java.util.List;

public class TextPaintTarget implements PaintTarget {

    /** Open tags: name, attributes, body. */
    private final List<StringBuilder[]> open = new ArrayList<StringBuilder[]>();
    private final StringBuilder out = new StringBuilder();

    public void startTag(String tagName) throws PaintException {
        open.add(new StringBuilder[] { new StringBuilder(tagName), new StringBuilder(),
                new StringBuilder() });
    }

    public void endTag(String tagName) throws PaintException {
        if (open.isEmpty()) {
            throw new PaintException("No open tag for " + tagName);
        }
        StringBuilder[] t = open.remove(open.size() - 1);
        if (!t[0].toString().equals(tagName)) {
            throw new PaintException("Open tag " + t[0] + " ended as " + tagName);
        }
        StringBuilder to = open.isEmpty() ? out : open.get(open.size() - 1)[2];
        for (int i = 0; i < open.size(); i++) {
            to.append("  ");
        }
        to.append(t[0]).append(t[1]).append('\n').append(t[2]);
    }

    private void attr(String name, String value) throws PaintException {
        if (open.isEmpty()) {
            throw new PaintException("Attribute " + name + " outside a tag");
        }
        open.get(open.size() - 1)[1].append(' ').append(name).append("=\"").append(value)
                .append('"');
    }

    public void addAttribute(String name, String value) throws PaintException {
        attr(name, value);
    }

    public void addAttribute(String name, int value) throws PaintException {
        attr(name, String.valueOf(value));
    }

    public void addAttribute(String name, boolean value) throws PaintException {
        attr(name, String.valueOf(value));
    }

    /** External resources as their URL, theme resources as theme://id. */
    public void addAttribute(String name, Resource value) throws PaintException {
        attr(name, value instanceof ExternalResource ? ((ExternalResource) value).getURL()
                : value instanceof ThemeResource ? "theme://"
                        + ((ThemeResource) value).getResourceId() : String.valueOf(value));
    }

    /** Written as the referenced component's class name. */
    public void addAttribute(String name, Paintable value) throws PaintException {
        // Writes the referenced component's class name, skipping anonymous subclasses, where
        // Vaadin's paint target writes the painted component's id.
        Class<?> c = value.getClass();
        while (c.isAnonymousClass()) {
            c = c.getSuperclass();
        }
        attr(name, c.getSimpleName());
    }

    public void addVariable(VariableOwner owner, String name, String value)
            throws PaintException {
        attr(name + ":", value);
    }

    public void addVariable(VariableOwner owner, String name, int value) throws PaintException {
        attr(name + ":", String.valueOf(value));
    }

    public void addVariable(VariableOwner owner, String name, boolean value)
            throws PaintException {
        attr(name + ":", String.valueOf(value));
    }

    /** The painted tree. */
    @Override
    public String toString() {
        return out.toString();
    }
}
