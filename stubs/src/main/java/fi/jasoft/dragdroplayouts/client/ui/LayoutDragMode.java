// Stand-in for the drag-and-drop layouts add-on enum fi.jasoft.dragdroplayouts.client.ui.LayoutDragMode (the add-on is the maker's and is not fetched here).
package fi.jasoft.dragdroplayouts.client.ui;

public enum LayoutDragMode {
    /** Children cannot be dragged. */
    NONE,
    /** Children are dragged as a clone image. */
    CLONE
}
