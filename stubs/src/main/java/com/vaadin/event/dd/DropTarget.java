// Stand-in for the Vaadin 6 server API interface com.vaadin.event.dd.DropTarget (the framework is the maker's and is not fetched here).
package com.vaadin.event.dd;

import com.vaadin.ui.Component;

import java.util.Map;

public interface DropTarget extends Component {

    DropHandler getDropHandler();

    // EmptyContainerPlaceHolder overrides it with @Override, so a DropTarget declares it here.
    void setDropHandler(DropHandler dropHandler);

    /** Turns the variables the browser sent about a drop into target details. */
    TargetDetails translateDropTargetDetails(Map<String, Object> clientVariables);
}
