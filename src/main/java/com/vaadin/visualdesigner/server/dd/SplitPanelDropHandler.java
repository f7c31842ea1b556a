/*
 * Handles drops onto horizontal and vertical split panels, putting the dragged component into the
 * first or second slot according to the drop location. drop picks the horizontal or vertical
 * helper by target type. Each helper returns the placed component, or null when it refused or
 * ignored the drop, and drop selects the component only when one came back. The helpers first
 * refuse an occupied slot. They then handle a move within the panel, a new palette component with
 * an add operation, or a component from the tree or another layout with a move operation queued
 * before it leaves its old container. getAcceptCriterion accepts moves, and otherwise only drops
 * away from the centre on both axes.
 */
package com.vaadin.visualdesigner.server.dd;

import com.vaadin.event.Transferable;
import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.acceptcriteria.AcceptCriterion;
import com.vaadin.event.dd.acceptcriteria.And;
import com.vaadin.event.dd.acceptcriteria.Not;
import com.vaadin.event.dd.acceptcriteria.Or;
import com.vaadin.event.dd.acceptcriteria.TargetDetailIs;
import com.vaadin.terminal.gwt.client.ui.dd.HorizontalDropLocation;
import com.vaadin.terminal.gwt.client.ui.dd.VerticalDropLocation;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.HorizontalSplitPanel;
import com.vaadin.ui.Panel;
import com.vaadin.visualdesigner.server.ComponentHierarchy;
import com.vaadin.visualdesigner.server.ComponentInitializer;
import com.vaadin.visualdesigner.server.ComponentPalette;
import com.vaadin.visualdesigner.server.ComponentUndoableOperation;
import com.vaadin.visualdesigner.server.EditorWindow;
import com.vaadin.visualdesigner.server.components.AddonComponentIcon;
import com.vaadin.visualdesigner.server.components.ComponentIcon;
import com.vaadin.visualdesigner.server.layouts.EditableHorizontalSplitPanel;
import com.vaadin.visualdesigner.server.layouts.EditableVerticalSplitPanel;

import fi.jasoft.dragdroplayouts.DDHorizontalSplitPanel;
import fi.jasoft.dragdroplayouts.DDVerticalSplitPanel;
import fi.jasoft.dragdroplayouts.events.HorizontalLocationIs;
import fi.jasoft.dragdroplayouts.events.LayoutBoundTransferable;
import fi.jasoft.dragdroplayouts.events.VerticalLocationIs;

public class SplitPanelDropHandler implements DropHandler {

  @SuppressWarnings("deprecation")
  public void drop(DragAndDropEvent event) {
    
    Component comp;
    // Any target that is not a HorizontalSplitPanel goes to the vertical helper.
    if(event.getTargetDetails().getTarget() instanceof HorizontalSplitPanel) {
      comp = handleDropInHorizontalSplitPanel(event);
    } else {
      comp = handleDropInVerticalSplitPanel(event);
    }
    if(comp != null) {
      // A null result means nothing was placed, so no component is selected.
      EditorWindow win = (EditorWindow) comp.getWindow();
      win.getEditorTools().setActiveComponent(comp);
    }
  }

  private Component handleDropInHorizontalSplitPanel(DragAndDropEvent event) {
    // Get the drop details
    DDHorizontalSplitPanel.HorizontalSplitPanelTargetDetails details = (DDHorizontalSplitPanel.HorizontalSplitPanelTargetDetails) event
        .getTargetDetails();
    Component source = event.getTransferable().getSourceComponent();

    // The target is cast to EditableHorizontalSplitPanel and the details to horizontal split-panel
    // details.
    EditableHorizontalSplitPanel panel = (EditableHorizontalSplitPanel)details.getTarget();

    // Only LEFT selects the first slot; every other location selects the second.
    HorizontalDropLocation location = details.getDropLocation();

    Component comp = null;
    
    // On this path comp stays null, so drop selects nothing.
    if((location == HorizontalDropLocation.LEFT && panel.getFirstComponent() != null) ||
       (location == HorizontalDropLocation.RIGHT && panel.getSecondComponent() != null)) {
      // The target cell is already occupied
      panel.getApplication().getMainWindow()
          .showNotification("Sorry! Cannot add component to an occupied cell.");
    } else if(source == panel) {
      // The target slot passed the occupancy check, so the component is detached from the panel
      // and set into that slot.
      LayoutBoundTransferable transferable = (LayoutBoundTransferable) event.getTransferable();
      comp = transferable.getComponent();
      
      panel.removeComponent(comp);
      if(location == HorizontalDropLocation.LEFT) {
        panel.setFirstComponent(comp);
      } else {
        panel.setSecondComponent(comp);
      }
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
      
      if(location == HorizontalDropLocation.LEFT) {
        panel.setFirstComponent(comp);
      } else {
        panel.setSecondComponent(comp);
      }
      
      EditorWindow win = (EditorWindow) panel.getWindow(); 
      // The add operation is queued after the new component is in its slot.
      win.queueOperation(new ComponentUndoableOperation(win,
          comp, panel , true));
    } else if (source instanceof ComponentHierarchy) {
      comp = (Component) event.getTransferable().getData("itemId");
      
      // Should not allow to drop to the container that contains this panel
      for(Component parent = panel; parent != null; parent = parent.getParent()) {
        if(parent == comp) {
          return null;
        }
      }
      
      EditorWindow win = (EditorWindow) panel.getWindow(); 
      // The old parent is cast to ComponentContainer for both the operation and the removal. The
      // operation is created first, while the component still sits there.
      win.queueOperation(new ComponentUndoableOperation(win,
          comp, (ComponentContainer) comp.getParent() , panel));
      ((ComponentContainer)comp.getParent()).removeComponent(comp);
      
      if(location == HorizontalDropLocation.LEFT) {
        panel.setFirstComponent(comp);
      } else {
        panel.setSecondComponent(comp);
      }
    } else {
      if(event.getTransferable() instanceof LayoutBoundTransferable) { 
        LayoutBoundTransferable transferable = (LayoutBoundTransferable) event.getTransferable();
        comp = transferable.getComponent();
        // Should not allow to drop to the container that contains this panel
        if(comp == panel) {
          return null;
        }
        // A Panel whose content is this split panel is refused here. The parent walk below checks
        // the other ancestors.
        if(comp instanceof Panel) {
          Panel p = (Panel)comp;
          if(p.getContent() == panel) {
            return null;
          }
        }
        Component parent = panel.getParent();
        while(parent != null) {
          if(parent == comp) {
            return null;
          }
          parent = parent.getParent();
        }
        
        EditorWindow win = (EditorWindow) panel.getWindow();
        // Here the drag source is the old container passed to the operation and used for the
        // removal.
        win.queueOperation(new ComponentUndoableOperation(win,
            comp, (ComponentContainer) source , panel));

        ((ComponentContainer)source).removeComponent(comp);

        if(location == HorizontalDropLocation.LEFT) {
          panel.setFirstComponent(comp);
        } else {
          panel.setSecondComponent(comp);
        }
      } else if(source != panel) {
        // Other sources are refused with a message, and comp stays null.
        panel.getApplication().getMainWindow()
            .showNotification("Sorry! Could not drop that item there.");
      }
    }

    return comp;
  }

  @SuppressWarnings("deprecation")
  private Component handleDropInVerticalSplitPanel(DragAndDropEvent event) {
    // Get the drop details
    DDVerticalSplitPanel.VerticalSplitPanelTargetDetails details = (DDVerticalSplitPanel.VerticalSplitPanelTargetDetails) event
        .getTargetDetails();
    Component source = event.getTransferable().getSourceComponent();

    // The target is cast to EditableVerticalSplitPanel and the details to vertical split-panel
    // details.
    EditableVerticalSplitPanel panel = (EditableVerticalSplitPanel)details.getTarget();

    // Only TOP selects the first slot; any other location fills the second.
    VerticalDropLocation location = details.getDropLocation();

    Component comp = null;
    
    // An occupied slot is refused with a message, and comp stays null.
    if((location == VerticalDropLocation.TOP && panel.getFirstComponent() != null) ||
       (location == VerticalDropLocation.BOTTOM && panel.getSecondComponent() != null)) {
      panel.getApplication().getMainWindow()
      .showNotification("Sorry! Cannot add component to an occupied cell.");
    } else if(source == panel) {
      // The target slot passed the occupancy check, so the component is detached from the panel
      // and set into that slot.
      LayoutBoundTransferable transferable = (LayoutBoundTransferable) event.getTransferable();
      comp = transferable.getComponent();

      panel.removeComponent(comp);
      if(location == VerticalDropLocation.TOP) {
        panel.setFirstComponent(comp);
      } else {
        panel.setSecondComponent(comp);
      }
    } else if (event.getTransferable().getSourceComponent() instanceof ComponentPalette) {
      Transferable transferable = event.getTransferable();
      ComponentIcon icon = (ComponentIcon) transferable.getData("component");
      if(icon instanceof AddonComponentIcon) {
        comp = ComponentInitializer.initializeAddon(((AddonComponentIcon)icon).getClassName());
      } else {
        comp = ComponentInitializer
            .initializeComponent(icon.getComponentClass());
      }
      // Any location other than TOP fills the second slot.
      if(location == VerticalDropLocation.TOP) {
        panel.setFirstComponent(comp);
      } else {
        panel.setSecondComponent(comp);
      }
      EditorWindow win = (EditorWindow) panel.getWindow(); 
      // The add operation is queued after the new component is in its slot.
      win.queueOperation(new ComponentUndoableOperation(win,
          comp, panel , true));
    } else {
      // Tree items and layout-bound drags share one path here, whereas the horizontal helper
      // handles them in separate branches.
      if(event.getTransferable() instanceof LayoutBoundTransferable || source instanceof ComponentHierarchy) { 
        if(source instanceof ComponentHierarchy) {
          // A tree item moves out of its parent, as on the horizontal path
          comp = (Component) event.getTransferable().getData("itemId");
          // source is reassigned to the item's parent, so the shared code below detaches the item
          // from the container that holds it.
          source = comp.getParent();
        } else {
          LayoutBoundTransferable transferable = (LayoutBoundTransferable) event.getTransferable();
          comp = transferable.getComponent();
        }
        
        // Dropping the panel into itself or into one of its own descendants is ignored.
        for(Component parent = panel; parent != null; parent = parent.getParent()) {
          if(parent == comp) {
            return null;
          }
        }
        
        // The move operation is created before the removal, while the component is still in its
        // old container.
        EditorWindow win = (EditorWindow) panel.getWindow();
        win.queueOperation(new ComponentUndoableOperation(win,
            comp, (ComponentContainer) source , panel));
        ((ComponentContainer)source).removeComponent(comp);

        if(location == VerticalDropLocation.TOP) {
          panel.setFirstComponent(comp);
        } else {
          panel.setSecondComponent(comp);
        }
      } else if(source != panel) {
        // Other sources are refused with a message, and comp stays null.
        panel.getApplication().getMainWindow()
            .showNotification("Sorry! Could not drop that item there.");
      }
    }

    return comp;
  }

  public AcceptCriterion getAcceptCriterion() {
    // When the isMove detail is true, the drop is accepted whatever its location.
    TargetDetailIs isMove = new TargetDetailIs("isMove", true);
    // Example: a drop at LEFT and TOP passes the And. A drop with horizontal CENTER fails it and
    // is accepted only as a move.
    return new Or(isMove,
        new And(
            new Not(HorizontalLocationIs.CENTER),
            new Not(VerticalLocationIs.MIDDLE)
        )
    );
  }
}
