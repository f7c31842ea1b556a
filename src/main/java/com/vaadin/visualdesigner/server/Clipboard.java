package com.vaadin.visualdesigner.server;

/**
 * Clipboard object for storing components.
 * 
 */
public class Clipboard {

    private byte[] content;
    private Class<?> type;
    
    /**
     * Sets clipboard content and the type it represents.
     * 
     * @param content
     * @param type
     */
    public void setContent(byte[] content, Class<?> type) {
        this.content = content;
        this.type = type;
    }

    public byte[] getContent() {
        return content;
    }

    public Class<?> getType() {
        return type;
    }

    /**
     * Empty means there are no content bytes; the type is not checked, so setContent(null,
     * someType) also counts as empty.
     */
    public boolean isEmpty() {
        if (content == null) {
            return true;
        }
        return false;
    }
    
    public void clear() {
        content = null;
        type = null;
    }
    
    
}
