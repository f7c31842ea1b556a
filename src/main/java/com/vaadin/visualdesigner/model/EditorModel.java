package com.vaadin.visualdesigner.model;

/**
 * The model of an edited composition: a custom component whose top-level layout has the class
 * given here; the properties and children of this model are the layout's.
 */
public class EditorModel extends ComponentModel {

    private static final long serialVersionUID = 1L;

    /**
     * The model's own class name is the custom component's. This is the class of the layout inside
     * it.
     */
    private String layoutClassName;

    public String getLayoutClassName() {
        return layoutClassName;
    }

    public void setLayoutClassName(String layoutClassName) {
        this.layoutClassName = layoutClassName;
    }
}
