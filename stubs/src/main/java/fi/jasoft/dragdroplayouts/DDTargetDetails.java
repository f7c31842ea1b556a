// Helper of the stand-ins for the drag-and-drop layouts add-on (the add-on is the maker's and is not fetched here):
// reads the drop variables the add-on's browser widgets send. Package-private, not add-on API.
package fi.jasoft.dragdroplayouts;

import com.vaadin.event.dd.DropTarget;
import com.vaadin.event.dd.TargetDetailsImpl;
import com.vaadin.terminal.gwt.client.ui.dd.HorizontalDropLocation;
import com.vaadin.terminal.gwt.client.ui.dd.VerticalDropLocation;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;

import java.util.Iterator;
import java.util.Map;

abstract class DDTargetDetails extends TargetDetailsImpl {

    DDTargetDetails(Map<String, Object> rawDropData, DropTarget target) {
        super(rawDropData, target);
    }

    /** An int sent as a number or as text; -1 when it was not sent. */
    int intData(String key) {
        Object o = getData(key);
        if (o == null) {
            return -1;
        }
        return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(o.toString());
    }

    /** "hdetail": LEFT, CENTER or RIGHT. */
    HorizontalDropLocation horizontalLocation() {
        Object o = getData("hdetail");
        return o == null ? null : HorizontalDropLocation.valueOf(o.toString());
    }

    /** "vdetail": TOP, MIDDLE or BOTTOM. */
    VerticalDropLocation verticalLocation() {
        Object o = getData("vdetail");
        return o == null ? null : VerticalDropLocation.valueOf(o.toString());
    }

    /** The child at "index" (the slot the pointer is over) in the target's order, or null. */
    Component overComponent() {
        int index = intData("index");
        Iterator<Component> i = ((ComponentContainer) getTarget()).getComponentIterator();
        for (int n = 0; i.hasNext(); n++) {
            Component c = i.next();
            if (n == index) {
                return c;
            }
        }
        return null;
    }
}
