// Stand-in for the Vaadin 6 server API class com.vaadin.ui.LoginForm (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

/** A login form; the designer only places it. */
public class LoginForm extends CustomComponent {
}
