// Stand-in for the drag-and-drop layouts add-on class fi.jasoft.dragdroplayouts.events.HorizontalLocationIs (the add-on is the maker's and is not fetched here).
package fi.jasoft.dragdroplayouts.events;

import com.vaadin.event.dd.acceptcriteria.TargetDetailIs;
import com.vaadin.terminal.gwt.client.ui.dd.HorizontalDropLocation;

/** Accepts when the horizontal drop location ("hdetail") is the given one. */
public class HorizontalLocationIs extends TargetDetailIs {

    /**
     * Only CENTER here; the add-on also has LEFT and RIGHT.
     */
    public static final HorizontalLocationIs CENTER = new HorizontalLocationIs(HorizontalDropLocation.CENTER);

    private HorizontalLocationIs(HorizontalDropLocation location) {
        super("hdetail", location.toString());
    }
}
