// Stand-in for the Vaadin 6 server API interface com.vaadin.terminal.Sizeable (the framework is the maker's and is not fetched here).
package com.vaadin.terminal;

import java.io.Serializable;

public interface Sizeable extends Serializable {

    int UNITS_PIXELS = 0;
    int UNITS_POINTS = 1;
    int UNITS_PICAS = 2;
    int UNITS_EM = 3;
    int UNITS_EX = 4;
    int UNITS_MM = 5;
    int UNITS_CM = 6;
    int UNITS_INCH = 7;
    int UNITS_PERCENTAGE = 8;

    /** Indexed by the unit constants above. */
    String[] UNIT_SYMBOLS = { "px", "pt", "pc", "em", "ex", "mm", "cm", "in", "%" };

    float SIZE_UNDEFINED = -1;

    float getWidth();

    int getWidthUnits();

    void setWidth(String width);

    void setWidth(float width, int unit);

    float getHeight();

    int getHeightUnits();

    void setHeight(String height);

    void setHeight(float height, int unit);

    void setSizeFull();

    void setSizeUndefined();
}
