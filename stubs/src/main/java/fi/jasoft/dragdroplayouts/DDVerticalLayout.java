// Stand-in for the drag-and-drop layouts add-on class fi.jasoft.dragdroplayouts.DDVerticalLayout (the add-on is the maker's and is not fetched here).
package fi.jasoft.dragdroplayouts;

import com.vaadin.event.dd.DragSource;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.DropTarget;
import com.vaadin.terminal.gwt.client.ui.dd.VerticalDropLocation;
import com.vaadin.ui.Component;
import com.vaadin.ui.VerticalLayout;

import fi.jasoft.dragdroplayouts.client.ui.LayoutDragMode;
import fi.jasoft.dragdroplayouts.events.LayoutBoundTransferable;

import java.util.Map;

/** VerticalLayout whose children can be dragged (drag mode) and which takes drops (drop handler). */
public class DDVerticalLayout extends VerticalLayout implements DropTarget, DragSource {

    private DropHandler dropHandler;
    private LayoutDragMode dragMode = LayoutDragMode.NONE;

    public void setDragMode(LayoutDragMode dragMode) {
        // Only stored here; it is never sent to the browser as the add-on's component does.
        this.dragMode = dragMode;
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

    public VerticalLayoutTargetDetails translateDropTargetDetails(Map<String, Object> clientVariables) {
        return new VerticalLayoutTargetDetails(clientVariables);
    }

    public class VerticalLayoutTargetDetails extends DDTargetDetails {

        VerticalLayoutTargetDetails(Map<String, Object> rawDropData) {
            super(rawDropData, DDVerticalLayout.this);
        }

        /** "index": the child (or tab) the pointer is over. */
        public int getOverIndex() {
            return intData("index");
        }

        public VerticalDropLocation getDropLocation() {
            return verticalLocation();
        }

        public Component getOverComponent() {
            return overComponent();
        }
    }
}
