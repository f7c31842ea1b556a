/*
 * Handles drops onto an editable grid layout, placing the dragged component into the cell under
 * the pointer. drop first refuses any drop that is not centred on a free or placeholder cell. It
 * then resolves the component from the drag source: a move within this grid, a new palette
 * component, a tree item, or a component from another layout. Moves queue one move operation and
 * detach the component before it is re-added; new components queue an add operation after
 * placement. getAcceptCriterion expresses the centred-drop rule as accept criteria and also
 * accepts moves.
 */
package com.vaadin.visualdesigner.server.dd;

import com.vaadin.event.Transferable;
import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.acceptcriteria.AcceptCriterion;
import com.vaadin.event.dd.acceptcriteria.And;
import com.vaadin.event.dd.acceptcriteria.Or;
import com.vaadin.event.dd.acceptcriteria.TargetDetailIs;
import com.vaadin.terminal.gwt.client.ui.dd.HorizontalDropLocation;
import com.vaadin.terminal.gwt.client.ui.dd.VerticalDropLocation;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.visualdesigner.server.ComponentHierarchy;
import com.vaadin.visualdesigner.server.ComponentInitializer;
import com.vaadin.visualdesigner.server.ComponentPalette;
import com.vaadin.visualdesigner.server.ComponentUndoableOperation;
import com.vaadin.visualdesigner.server.EditorWindow;
import com.vaadin.visualdesigner.server.components.AddonComponentIcon;
import com.vaadin.visualdesigner.server.components.ComponentIcon;
import com.vaadin.visualdesigner.server.components.LayoutPlaceHolder;
import com.vaadin.visualdesigner.server.layouts.EditableGridLayout;

import fi.jasoft.dragdroplayouts.DDGridLayout;
import fi.jasoft.dragdroplayouts.events.LayoutBoundTransferable;

public class GridLayoutDropHandler implements DropHandler {

  @SuppressWarnings("deprecation")
  public void drop(DragAndDropEvent event) {

    // Get the drop details
    DDGridLayout.GridLayoutTargetDetails details = (DDGridLayout.GridLayoutTargetDetails) event
        .getTargetDetails();
    // The target is cast to EditableGridLayout and the details to grid details, so this handler
    // only fits that layout type.
    EditableGridLayout layout = (EditableGridLayout)details.getTarget();
    Component source = event.getTransferable().getSourceComponent();

    // Get the drop target details
    int row = details.getOverRow();
    // The cell under the pointer is also the cell where the component is added.
    int column = details.getOverColumn();
    // Only CENTER together with MIDDLE counts as a drop into the cell; any edge location is
    // refused below.
    HorizontalDropLocation hloc = details.getHorizontalDropLocation();
    VerticalDropLocation vloc = details.getVerticalDropLocation();

    // The user dropped the component on an occupied cell, or off a cell's centre where nothing is
    // added: refused before anything is detached
    if(layout.getComponent(column, row) != null &&
        !(layout.getComponent(column, row) instanceof LayoutPlaceHolder) ||
        vloc != VerticalDropLocation.MIDDLE ||
        hloc != HorizontalDropLocation.CENTER) {
      // Reached when the cell holds a real component or when either location is off centre.
      // Because && binds before ||, a LayoutPlaceHolder counts as a free cell.
      layout.getApplication().getMainWindow().showNotification(
          "Sorry! Could not drop that item there.");
      return;
    }

    // Get the component being dragged
    Component comp = null;
    // Records that a move operation is already queued, so the add operation at the end is skipped.
    boolean reparented = false;
    // A drag that started in this same grid carries the dragged component in a
    // LayoutBoundTransferable.
    if(layout == source) {
      LayoutBoundTransferable transferable = (LayoutBoundTransferable) event.getTransferable();
      comp = transferable.getComponent();
      EditorWindow win = (EditorWindow) layout.getWindow();
      // One move, made while the component still holds its old cell
      win.queueOperation(new ComponentUndoableOperation(win, comp, layout, layout));
      reparented = true;
      
      // Detach it so it can be re-added at the new cell
      layout.removeComponent(comp);
    } else if (source instanceof ComponentPalette) {
      Transferable transferable = event.getTransferable();
      // Palette drags carry a ComponentIcon under the "component" key. Add-on icons are built from
      // their class name, others from their component class.
      ComponentIcon icon = (ComponentIcon) transferable.getData("component");
      if(icon instanceof AddonComponentIcon) {
        comp = ComponentInitializer.initializeAddon(((AddonComponentIcon)icon).getClassName());
      } else {
        comp = ComponentInitializer
            .initializeComponent(icon.getComponentClass());
      }
    } else if(source instanceof ComponentHierarchy) {
      // Tree drags carry the component itself as the "itemId" data.
      comp = (Component) event.getTransferable().getData("itemId");
      // Dropping the grid onto itself is ignored without a message.
      if(comp == layout) {
        return;
      }
      // Walks up from the grid's parent. If the dragged component is an ancestor, adding it here
      // would put a container inside its own descendant, so the drop is ignored.
      Component parent = layout.getParent();
      while(parent != null) {
        if(parent == comp) {
          return;
        }
        parent = parent.getParent();
      }

      // A component whose parent is not a ComponentContainer is neither detached nor given a move
      // operation. It is later added with an add operation, as if new.
      if(comp.getParent() instanceof ComponentContainer) {
        ComponentContainer sourceLayout = (ComponentContainer) comp.getParent();
        EditorWindow win = (EditorWindow) layout.getWindow(); 
        // The operation is created before the removal, while the component is still in its old
        // container.
        win.queueOperation(new ComponentUndoableOperation(win,
            comp, sourceLayout , layout));
      
        // Mark as reparented so that no second undo operation is queued
        reparented = true;
        
        // Detach it from its old container
        sourceLayout.removeComponent(comp);
      }
    } else if(!(event.getTransferable() instanceof LayoutBoundTransferable)) {
      // Any other source whose transferable is not layout-bound is refused with the same message.
      layout.getApplication().getMainWindow().showNotification(
          "Sorry! Could not drop that item there.");
      return;
    } else {
      
      // A component dragged out of another drag-and-drop layout gets the same self and ancestor
      // checks as a tree item.
      LayoutBoundTransferable transferable = (LayoutBoundTransferable) event.getTransferable();
      comp = transferable.getComponent();
      if(comp == layout) {
        return;
      }
      Component parent = layout.getParent();
      while(parent != null) {
        if(parent == comp) {
          return;
        }
        parent = parent.getParent();
      }
  
      // Here the drag source itself is the old container, whereas the tree branch uses the
      // component's parent.
      if(source instanceof ComponentContainer) {
        ComponentContainer sourceLayout = (ComponentContainer) source;
        EditorWindow win = (EditorWindow) layout.getWindow(); 
        win.queueOperation(new ComponentUndoableOperation(win,
            comp, sourceLayout , layout));
      
        // Mark as reparented so that no second undo operation is queued
        reparented = true;
        
        // Detach it from its old container
        sourceLayout.removeComponent(comp);
      }
    }

    // Check that we have a valid component
    if (comp == null) {
      // Nothing is added when no component was resolved.
      return;
    }
    
    // If the GridLayout is still empty
    if (!layout.getComponentIterator().hasNext()) {
      // An empty grid takes the component at the pointed cell and selects it, then returns before
      // the add-operation step below.
      layout.addComponent(comp, column, row);
      EditorWindow win = (EditorWindow) comp.getWindow();
      win.getEditorTools().setActiveComponent(comp);
      
      return;
    }

    // The user dropped the component onto a suitable location
    if (vloc == VerticalDropLocation.MIDDLE &&
        hloc == HorizontalDropLocation.CENTER) {
          // The earlier refusal already guarantees a centred drop, so this is the normal placement
          // path.
          layout.addComponent(comp, column, row);
          EditorWindow win = (EditorWindow) comp.getWindow();
          win.getEditorTools().setActiveComponent(comp);
          
          // Moved components already queued a move operation, so only new ones queue an add.
          if(!reparented) {
            win.queueOperation(new ComponentUndoableOperation(win,
                comp, layout , true));
          }
          return;
        }
  }

  public AcceptCriterion getAcceptCriterion() {
    // Each TargetDetailIs compares one target-detail key with a value. "overClass" is matched
    // against the client class name of the placeholder widget.
    TargetDetailIs overEmpty = new TargetDetailIs("overEmpty", true);
    TargetDetailIs overPlaceholder = new TargetDetailIs("overClass", "com.vaadin.visualdesigner.server.client.ui.VLayoutPlaceHolder");
    TargetDetailIs isCenter  = new TargetDetailIs("hdetail", HorizontalDropLocation.CENTER.toString());
    TargetDetailIs isMiddle  = new TargetDetailIs("vdetail", VerticalDropLocation.MIDDLE.toString());
    
    // Requires both CENTER and MIDDLE, the same rule that drop enforces.
    And centered = new And(isCenter, isMiddle);
    And placeholderDrop = new And(centered, overPlaceholder); 
    And emptyDrop = new And(centered,overEmpty);
    
    TargetDetailIs moveDrop = new TargetDetailIs("isMove", true);
    
    // Example: a centred drop over a placeholder passes placeholderDrop. A drop at the left edge
    // of a filled cell passes only when isMove is true, and drop still refuses it because hloc is
    // not CENTER.
    return new Or(placeholderDrop, emptyDrop, moveDrop);
  }
}
