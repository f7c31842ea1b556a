// Stand-in for the drag-and-drop layouts add-on class fi.jasoft.dragdroplayouts.DDVerticalSplitPanel (the add-on is the maker's and is not fetched here).
package fi.jasoft.dragdroplayouts;

import com.vaadin.event.dd.DragSource;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.DropTarget;
import com.vaadin.terminal.gwt.client.ui.dd.VerticalDropLocation;
import com.vaadin.ui.VerticalSplitPanel;

import fi.jasoft.dragdroplayouts.client.ui.LayoutDragMode;
import fi.jasoft.dragdroplayouts.events.LayoutBoundTransferable;

import java.util.Map;

/** VerticalSplitPanel whose children can be dragged (drag mode) and which takes drops (drop handler). */
public class DDVerticalSplitPanel extends VerticalSplitPanel implements DropTarget, DragSource {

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

    public VerticalSplitPanelTargetDetails translateDropTargetDetails(Map<String, Object> clientVariables) {
        return new VerticalSplitPanelTargetDetails(clientVariables);
    }

    public class VerticalSplitPanelTargetDetails extends DDTargetDetails {

        VerticalSplitPanelTargetDetails(Map<String, Object> rawDropData) {
            super(rawDropData, DDVerticalSplitPanel.this);
        }

        public VerticalDropLocation getDropLocation() {
            return verticalLocation();
        }
    }
}
