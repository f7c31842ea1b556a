package com.vaadin.visualdesigner.server.client.criterions;

import com.vaadin.terminal.gwt.client.Paintable;
import com.vaadin.terminal.gwt.client.UIDL;
import com.vaadin.terminal.gwt.client.ui.VTree;
import com.vaadin.terminal.gwt.client.ui.dd.VAcceptCriterion;
import com.vaadin.terminal.gwt.client.ui.dd.VDragAndDropManager;
import com.vaadin.terminal.gwt.client.ui.dd.VDragEvent;

/**
 * Accepts a drop only when a tree item is dropped onto itself within the same
 * tree.
 */
public class VItemSourceIsTarget extends VAcceptCriterion {
    @Override
    protected boolean accept(final VDragEvent drag, UIDL configuration) {
        Paintable dragSource = drag.getTransferable().getDragSource();
        Paintable paintable = VDragAndDropManager.get().getCurrentDropHandler()
                .getPaintable();
        // Only a drag that starts and ends in the same VTree instance, over an item, qualifies, so
        // drags from other components or other trees are always rejected.
        if (dragSource == paintable && paintable instanceof VTree
                && drag.getDropDetails().get("itemIdOver") != null) {
            VTree tree = (VTree) paintable;
            VTree.TreeNode overNode = tree.getNodeByKey(drag.getDropDetails()
                    .get("itemIdOver").toString());
            VTree.TreeNode draggedNode = tree.getNodeByKey(drag.getTransferable()
                    .getData("itemId").toString());
            // Both nodes are looked up by key in the same tree and compared by reference, so the
            // drop is accepted only when the hovered item is the dragged item.
            if (overNode == draggedNode) {
                return true;
            }
        }
        return false;
    }

}
