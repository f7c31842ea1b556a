// Stand-in for the Vaadin 6 client API class com.vaadin.terminal.gwt.client.ui.VTree (the framework is the maker's and is not fetched here; compile-only).
package com.vaadin.terminal.gwt.client.ui;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Paintable;
import com.vaadin.terminal.gwt.client.UIDL;

public class VTree extends FlowPanel implements Paintable {
    /** One item of the tree. */
    public class TreeNode extends SimplePanel {
    }

    /**
     * Always null here; Vaadin looks up the node.
     */
    public TreeNode getNodeByKey(String key) {
        return null;
    }

    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
    }
}
