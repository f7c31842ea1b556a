// Stand-in for the drag-and-drop layouts add-on class fi.jasoft.dragdroplayouts.DDGridLayout (the add-on is the maker's and is not fetched here).
package fi.jasoft.dragdroplayouts;

import com.vaadin.event.dd.DragSource;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.DropTarget;
import com.vaadin.terminal.gwt.client.ui.dd.HorizontalDropLocation;
import com.vaadin.terminal.gwt.client.ui.dd.VerticalDropLocation;
import com.vaadin.ui.GridLayout;

import fi.jasoft.dragdroplayouts.client.ui.LayoutDragMode;
import fi.jasoft.dragdroplayouts.events.LayoutBoundTransferable;

import java.util.Map;

/** GridLayout whose children can be dragged (drag mode) and which takes drops (drop handler). */
public class DDGridLayout extends GridLayout implements DropTarget, DragSource {

    private DropHandler dropHandler;
    private LayoutDragMode dragMode = LayoutDragMode.NONE;

    public void setDragMode(LayoutDragMode dragMode) {
        // Only stored here. The add-on sends the drag mode to the browser on the next paint, which
        // this stub never does.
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

    public GridLayoutTargetDetails translateDropTargetDetails(Map<String, Object> clientVariables) {
        return new GridLayoutTargetDetails(clientVariables);
    }

    public class GridLayoutTargetDetails extends DDTargetDetails {

        GridLayoutTargetDetails(Map<String, Object> rawDropData) {
            super(rawDropData, DDGridLayout.this);
        }

        /** "row"/"column": the cell the pointer is over. */
        public int getOverRow() {
            return intData("row");
        }

        public int getOverColumn() {
            return intData("column");
        }

        public HorizontalDropLocation getHorizontalDropLocation() {
            return horizontalLocation();
        }

        public VerticalDropLocation getVerticalDropLocation() {
            return verticalLocation();
        }
    }
}
