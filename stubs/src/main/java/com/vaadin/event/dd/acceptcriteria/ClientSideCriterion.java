// Stand-in for the Vaadin 6 server API class com.vaadin.event.dd.acceptcriteria.ClientSideCriterion (the framework is the maker's and is not fetched here).
package com.vaadin.event.dd.acceptcriteria;

/** A criterion the browser can also check; here only its server-side accept() runs. */
public abstract class ClientSideCriterion implements AcceptCriterion {
}
