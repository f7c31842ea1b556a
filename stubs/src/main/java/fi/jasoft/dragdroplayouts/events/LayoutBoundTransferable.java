// Stand-in for the drag-and-drop layouts add-on class fi.jasoft.dragdroplayouts.events.LayoutBoundTransferable (the add-on is the maker's and is not fetched here).
package fi.jasoft.dragdroplayouts.events;

import com.vaadin.event.TransferableImpl;
import com.vaadin.ui.Component;

import java.util.Map;

/** A drag out of a drag-and-drop layout; the source is the layout, "component" the dragged child. */
public class LayoutBoundTransferable extends TransferableImpl {

    public LayoutBoundTransferable(Component sourceComponent, Map<String, Object> rawVariables) {
        super(sourceComponent, rawVariables);
    }

    public Component getComponent() {
        return (Component) getData("component");
    }
}
