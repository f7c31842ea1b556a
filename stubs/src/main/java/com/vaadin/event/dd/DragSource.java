// Stand-in for the Vaadin 6 server API interface com.vaadin.event.dd.DragSource (the framework is the maker's and is not fetched here).
package com.vaadin.event.dd;

import com.vaadin.event.Transferable;
import com.vaadin.ui.Component;

import java.util.Map;

public interface DragSource extends Component {

    /** Turns the variables the browser sent about a drag into a transferable. */
    Transferable getTransferable(Map<String, Object> rawVariables);
}
