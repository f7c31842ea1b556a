// Stand-in for the drag-and-drop layouts add-on class fi.jasoft.dragdroplayouts.DDAccordion (the add-on is the maker's and is not fetched here).
package fi.jasoft.dragdroplayouts;

import com.vaadin.event.dd.DragSource;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.DropTarget;
import com.vaadin.terminal.gwt.client.ui.dd.VerticalDropLocation;
import com.vaadin.ui.Accordion;

import fi.jasoft.dragdroplayouts.client.ui.LayoutDragMode;
import fi.jasoft.dragdroplayouts.events.LayoutBoundTransferable;

import java.util.Map;

/** Accordion whose children can be dragged (drag mode) and which takes drops (drop handler). */
public class DDAccordion extends Accordion implements DropTarget, DragSource {

    private DropHandler dropHandler;
    private LayoutDragMode dragMode = LayoutDragMode.NONE;
    private float componentVerticalDropRatio;

    public void setDragMode(LayoutDragMode dragMode) {
        // Only stored here, like the drop ratio. The add-on sends both to the browser on paint,
        // which this stub never does.
        this.dragMode = dragMode;
    }

    /** The share of a tab's height, at its top and at its bottom, that counts as a drop above or below it. */
    public void setComponentVerticalDropRatio(float ratio) {
        componentVerticalDropRatio = ratio;
    }

    public void setDropHandler(DropHandler dropHandler) {
        this.dropHandler = dropHandler;
    }

    public DropHandler getDropHandler() {
        return dropHandler;
    }

    /** The browser sends the dragged child as "component" (and the mouse-down details as "mouseDown"). */
    public LayoutBoundTransferable getTransferable(Map<String, Object> rawVariables) {
        return new LayoutBoundTransferable(this, rawVariables);
    }

    public AccordionTargetDetails translateDropTargetDetails(Map<String, Object> clientVariables) {
        return new AccordionTargetDetails(clientVariables);
    }

    public class AccordionTargetDetails extends DDTargetDetails {

        AccordionTargetDetails(Map<String, Object> rawDropData) {
            super(rawDropData, DDAccordion.this);
        }

        /** "index": the child (or tab) the pointer is over. */
        public int getOverIndex() {
            return intData("index");
        }

        public VerticalDropLocation getDropLocation() {
            return verticalLocation();
        }
    }
}
