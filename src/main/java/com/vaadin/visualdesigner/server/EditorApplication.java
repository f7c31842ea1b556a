package com.vaadin.visualdesigner.server;

import com.vaadin.Application;

import java.net.URL;

/**
 * The application the servlet host starts: its main window is the editor.
 */
public class EditorApplication extends Application {

	@Override
	public void init() {
		setMainWindow(new EditorWindow());
	}

	/**
	 * The path of the application's URL, ending with '/'; icon URIs are built on it.
	 */
	public String getContextPath() {
		// With no URL the result is "/"; "/app" becomes "/app/", so an icon name can be appended
		// directly.
		URL url = getURL();
		String path = url == null ? "" : url.getPath();
		return path.endsWith("/") ? path : path + "/";
	}
}
