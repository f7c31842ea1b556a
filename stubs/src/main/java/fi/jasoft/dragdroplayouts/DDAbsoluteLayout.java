// Stand-in for the drag-and-drop layouts add-on class fi.jasoft.dragdroplayouts.DDAbsoluteLayout (the add-on is the maker's and is not fetched here).
package fi.jasoft.dragdroplayouts;

import com.vaadin.event.dd.DragSource;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.DropTarget;
import com.vaadin.ui.AbsoluteLayout;

import fi.jasoft.dragdroplayouts.client.ui.LayoutDragMode;
import fi.jasoft.dragdroplayouts.events.LayoutBoundTransferable;

import java.util.Map;

/** AbsoluteLayout whose children can be dragged (drag mode) and which takes drops (drop handler). */
public class DDAbsoluteLayout extends AbsoluteLayout implements DropTarget, DragSource {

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

    public AbsoluteLayoutTargetDetails translateDropTargetDetails(Map<String, Object> clientVariables) {
        return new AbsoluteLayoutTargetDetails(clientVariables);
    }

    public class AbsoluteLayoutTargetDetails extends DDTargetDetails {

        AbsoluteLayoutTargetDetails(Map<String, Object> rawDropData) {
            super(rawDropData, DDAbsoluteLayout.this);
        }

        /** "relativeLeft"/"relativeTop": the drop point in pixels from the layout's top left corner. */
        public int getRelativeLeft() {
            return intData("relativeLeft");
        }

        public int getRelativeTop() {
            return intData("relativeTop");
        }

        /** "compWidth"/"compHeight": the rendered pixel size of the dragged component. */
        public int getComponentWidth() {
            return intData("compWidth");
        }

        public int getComponentHeight() {
            return intData("compHeight");
        }
    }
}
