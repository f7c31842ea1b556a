// Stand-in for the drag-and-drop layouts add-on class fi.jasoft.dragdroplayouts.events.VerticalLocationIs (the add-on is the maker's and is not fetched here).
package fi.jasoft.dragdroplayouts.events;

import com.vaadin.event.dd.acceptcriteria.TargetDetailIs;
import com.vaadin.terminal.gwt.client.ui.dd.VerticalDropLocation;

/** Accepts when the vertical drop location ("vdetail") is the given one. */
public class VerticalLocationIs extends TargetDetailIs {

    /**
     * Only MIDDLE here; the add-on also has TOP and BOTTOM.
     */
    public static final VerticalLocationIs MIDDLE = new VerticalLocationIs(VerticalDropLocation.MIDDLE);

    private VerticalLocationIs(VerticalDropLocation location) {
        super("vdetail", location.toString());
    }
}
