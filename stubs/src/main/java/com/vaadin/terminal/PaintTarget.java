// Stand-in for the Vaadin 6 server API interface com.vaadin.terminal.PaintTarget (the framework is the maker's and is not fetched here).
package com.vaadin.terminal;

import java.io.Serializable;

public interface PaintTarget extends Serializable {

    void startTag(String tagName) throws PaintException;

    void endTag(String tagName) throws PaintException;

    void addAttribute(String name, String value) throws PaintException;

    void addAttribute(String name, int value) throws PaintException;

    void addAttribute(String name, boolean value) throws PaintException;

    void addAttribute(String name, Resource value) throws PaintException;

    /** A reference to another painted component. */
    void addAttribute(String name, Paintable value) throws PaintException;

    void addVariable(VariableOwner owner, String name, String value) throws PaintException;

    void addVariable(VariableOwner owner, String name, int value) throws PaintException;

    void addVariable(VariableOwner owner, String name, boolean value) throws PaintException;
}
