// Stand-in for the Vaadin 6 server API class com.vaadin.ui.DateField (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/** A Date value; the resolution is the finest calendar field the user edits. */
public class DateField extends AbstractField {

    public static final int RESOLUTION_MSEC = 0;
    public static final int RESOLUTION_SEC = 1;
    public static final int RESOLUTION_MIN = 2;
    public static final int RESOLUTION_HOUR = 3;
    public static final int RESOLUTION_DAY = 4;
    public static final int RESOLUTION_MONTH = 5;
    public static final int RESOLUTION_YEAR = 6;

    private static final String[] VARIABLES = { "msec", "sec", "min", "hour", "day", "month", "year" };
    private static final int[] FIELDS = { Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE,
            Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR };

    private int resolution = RESOLUTION_MSEC;

    public Class<?> getType() {
        return Date.class;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
        requestRepaint();
    }

    /** "year", "month" (1-12), "day", "hour", "min", "sec", "msec"; a year of -1 clears the date. */
    @Override
    public void changeVariables(Object source, Map<String, Object> variables) {
        super.changeVariables(source, variables);
        Object year = variables.get("year");
        if (year == null) {
            return;
        }
        Date date = null;
        if (((Integer) year).intValue() >= 0) {
            Calendar c = Calendar.getInstance();
            c.clear();
            for (int i = resolution; i < VARIABLES.length; i++) {
                Object v = variables.get(VARIABLES[i]);
                if (v != null && ((Integer) v).intValue() >= 0) {
                    c.set(FIELDS[i], ((Integer) v).intValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
                }
            }
            date = c.getTime();
        }
        setValue(date, true);
    }
}
