package com.vaadin.visualdesigner.java;

public class JavaUtil {

    /**
     * The part after the last '.', or the whole name when it has none.
     */
    public static String getShortClassName(String fullClassName) {
        // "a.b.Button" gives "Button". With no '.', lastIndexOf gives -1 and the substring starts
        // at 0. A null name throws NullPointerException.
        return fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
    }

}
