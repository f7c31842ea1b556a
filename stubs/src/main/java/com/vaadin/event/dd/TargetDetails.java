// Stand-in for the Vaadin 6 server API interface com.vaadin.event.dd.TargetDetails (the framework is the maker's and is not fetched here).
package com.vaadin.event.dd;

import java.io.Serializable;

public interface TargetDetails extends Serializable {

    Object getData(String key);

    DropTarget getTarget();
}
