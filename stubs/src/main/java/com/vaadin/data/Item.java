// Stand-in for the Vaadin 6 server API interface com.vaadin.data.Item (the framework is the maker's and is not fetched here).
package com.vaadin.data;

import java.io.Serializable;

public interface Item extends Serializable {

    Property getItemProperty(Object id);
}
