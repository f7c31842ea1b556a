/*
 * Handles drops onto a horizontal or vertical ordered layout, inserting the component at an index
 * derived from the component under the pointer. drop resolves the dragged component from one of
 * four sources: a move within this layout, a tree item, a component from another layout, or a new
 * palette component. For moves it queues a move operation and detaches the component first. It
 * then turns the hovered index into an insert index: after the hovered component for centre or
 * far-side drops, lowered by one when the component left an earlier slot of this layout, and
 * lowered again over a placeholder. getAcceptCriterion accepts centred drops only over a
 * placeholder and accepts drops whose locations are not central.
 */
package com.vaadin.visualdesigner.server.dd;

import com.vaadin.event.Transferable;
import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.TargetDetails;
import com.vaadin.event.dd.acceptcriteria.AcceptCriterion;
import com.vaadin.event.dd.acceptcriteria.And;
import com.vaadin.event.dd.acceptcriteria.Not;
import com.vaadin.event.dd.acceptcriteria.Or;
import com.vaadin.event.dd.acceptcriteria.TargetDetailIs;
import com.vaadin.terminal.gwt.client.ui.dd.HorizontalDropLocation;
import com.vaadin.terminal.gwt.client.ui.dd.VerticalDropLocation;
import com.vaadin.ui.AbstractOrderedLayout;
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

import fi.jasoft.dragdroplayouts.DDHorizontalLayout;
import fi.jasoft.dragdroplayouts.DDVerticalLayout;
import fi.jasoft.dragdroplayouts.events.LayoutBoundTransferable;

public class OrderedLayoutDropHandler implements DropHandler {

  @SuppressWarnings("deprecation")
  public void drop(DragAndDropEvent event) {

    // Get the drop details
    TargetDetails details = event.getTargetDetails();
    // The target is cast to AbstractOrderedLayout. The details subtype decides whether horizontal
    // or vertical index and location are read.
    AbstractOrderedLayout layout = (AbstractOrderedLayout)details.getTarget();
    Component source = event.getTransferable().getSourceComponent();

    // Get the drop target details
    int idx = 0;
    if(details instanceof DDHorizontalLayout.HorizontalLayoutTargetDetails) {
      // This is the index of the hovered component; it is adjusted below before use.
      idx = ((DDHorizontalLayout.HorizontalLayoutTargetDetails)details).getOverIndex();
    } else if(details instanceof DDVerticalLayout.VerticalLayoutTargetDetails) {
      idx = ((DDVerticalLayout.VerticalLayoutTargetDetails)details).getOverIndex();
    }
    
    // Get the component being dragged
    Component comp = null;
    boolean reparented = false;
    // Holds the old index only for moves within this layout; -1 turns off the removal correction
    // below.
    int movedFrom = -1;
    if(layout == source) {
      LayoutBoundTransferable transferable = (LayoutBoundTransferable) event.getTransferable();
      comp = transferable.getComponent();
      
      // Read before removeComponent, since the component has no index here once it is removed.
      movedFrom = layout.getComponentIndex(comp);
      EditorWindow win = (EditorWindow) layout.getWindow();
      // One move, made while the component still holds its old slot
      win.queueOperation(new ComponentUndoableOperation(win, comp, layout, layout));
      reparented = true;

      // Detach it so it can be re-added at the new index
      layout.removeComponent(comp);
    } else if (!(event.getTransferable().getSourceComponent() instanceof ComponentPalette)) {
      if(source instanceof ComponentHierarchy) {
        comp = (Component) event.getTransferable().getData("itemId");
        if(comp == layout) {
          return;
        }
        // If the dragged component is an ancestor of this layout, adding it would nest a container
        // inside its own descendant, so the drop is ignored.
        Component parent = layout.getParent();
        while(parent != null) {
          if(parent == comp) {
            return;
          }
          parent = parent.getParent();
        }

        // A parent that is not a ComponentContainer leaves the component attached and unmarked, so
        // it later gets an add operation.
        if(comp.getParent() instanceof ComponentContainer) {
          ComponentContainer sourceLayout = (ComponentContainer) comp.getParent();
          EditorWindow win = (EditorWindow) layout.getWindow(); 
          win.queueOperation(new ComponentUndoableOperation(win,
              comp, sourceLayout , layout));
        
          // Mark as reparented so that no second undo operation is queued
          reparented = true;
        
          // Detach it from its old container
          sourceLayout.removeComponent(comp);
        }
      } else if(!(event.getTransferable() instanceof LayoutBoundTransferable)) {
        // A source whose transferable is not layout-bound is refused.
        layout.getApplication().getMainWindow().showNotification(
            "Sorry! Could not drop that item there.");
        return;
      } else {
      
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
      
        // The drag source itself is the old container here, unlike the tree branch.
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
    } else {
      // Palette drops build a new component. reparented stays false, so an add operation is queued
      // after insertion.
      Transferable transferable = event.getTransferable();
      ComponentIcon icon = (ComponentIcon) transferable.getData("component");
      if(icon instanceof AddonComponentIcon) {
        comp = ComponentInitializer.initializeAddon(((AddonComponentIcon)icon).getClassName());
      } else {
        comp = ComponentInitializer
            .initializeComponent(icon.getComponentClass());
      }
    }


    // Modify the index for correct location
    if (details instanceof DDHorizontalLayout.HorizontalLayoutTargetDetails) {
      // A CENTER or RIGHT location inserts after the hovered component. Over index 2, RIGHT gives
      // idx 3, while LEFT keeps 2.
      HorizontalDropLocation loc = ((DDHorizontalLayout.HorizontalLayoutTargetDetails)details).getDropLocation();
      if(loc == HorizontalDropLocation.CENTER ||
         loc == HorizontalDropLocation.RIGHT) {
        idx++;
      }
    }
    if (details instanceof DDVerticalLayout.VerticalLayoutTargetDetails) {
      // MIDDLE or BOTTOM inserts below the hovered component, and TOP inserts above it.
      VerticalDropLocation loc = ((DDVerticalLayout.VerticalLayoutTargetDetails)details).getDropLocation();
      if(loc == VerticalDropLocation.MIDDLE ||
         loc == VerticalDropLocation.BOTTOM) {
        idx++;
      }
    }
    
    // Removing the dragged component shifted the later components down by one, so a slot past
    // its old one is lowered to match. For example, moving index 1 below index 3 gives 3.
    if(movedFrom >= 0 && movedFrom < idx) {
      idx--;
    }

    Component overComponent = null;
    // The hovered component is used only to detect a placeholder.
    if (details instanceof DDHorizontalLayout.HorizontalLayoutTargetDetails) {
      overComponent = ((DDHorizontalLayout.HorizontalLayoutTargetDetails)details).getOverComponent();
    } else if (details instanceof DDVerticalLayout.VerticalLayoutTargetDetails) {
      overComponent = ((DDVerticalLayout.VerticalLayoutTargetDetails)details).getOverComponent();
    }
    
    // Take into account the placeholders
    if(overComponent instanceof LayoutPlaceHolder) {
      // A centred drop's increment is undone over a placeholder, so the component goes at the
      // placeholder's own index, ahead of it. Example: a placeholder at 0 with CENTER goes 0, then
      // 1, then back to 0.
      idx--;
    }
    
    // A negative index, such as one pushed below zero by the adjustments, appends the component at
    // the end.
    if(idx >= 0) {
      layout.addComponent(comp, idx);
    } else {
      layout.addComponent(comp);
    }
    // The editor window is taken from the component, which is attached now that it has been added.
    EditorWindow win = (EditorWindow) comp.getWindow();
    win.getEditorTools().setActiveComponent(comp);
    
    // Only new components get an add undo entry; moves already queued theirs.
    if(!reparented) {
      win.queueOperation(new ComponentUndoableOperation(win,
          comp, layout , true));
    }
  }

  public AcceptCriterion getAcceptCriterion() {
    // Matches the "overClass" detail against the client class name of the placeholder widget.
    TargetDetailIs overPlaceholder = new TargetDetailIs("overClass", "com.vaadin.visualdesigner.server.client.ui.VLayoutPlaceHolder");
    TargetDetailIs isCenter  = new TargetDetailIs("hdetail", HorizontalDropLocation.CENTER.toString());
    TargetDetailIs isMiddle  = new TargetDetailIs("vdetail", VerticalDropLocation.MIDDLE.toString());
    
    // Here either the horizontal or the vertical location being central is enough.
    Or centered = new Or(isCenter, isMiddle);
    And placeholderDrop = new And(overPlaceholder, centered); 
    Not noncentered = new Not(centered);
    
    // Example: a drop with neither detail central passes via noncentered. A drop whose hdetail is
    // CENTER over an ordinary component fails both parts and is rejected.
    return new Or(placeholderDrop, noncentered);
  }
}
