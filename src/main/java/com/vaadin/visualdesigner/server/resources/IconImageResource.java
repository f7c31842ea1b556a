package com.vaadin.visualdesigner.server.resources;

import com.vaadin.terminal.DownloadStream;
import com.vaadin.terminal.URIHandler;

import java.net.URL;

/**
 * Answers the icon URIs "resource-icon-&lt;class&gt;" and "resource-icon-&lt;class&gt;-hierarchy" that
 * the palette and the component tree build. There is no icon art: every icon is one blank PNG.
 */
public class IconImageResource implements URIHandler {

	public static final String PREFIX = "resource-icon-";

	public DownloadStream handleURI(URL context, String relativeUri) {
		// A bare prefix with no class name is refused, and null leaves the URI to other handlers.
		if (relativeUri == null || !relativeUri.startsWith(PREFIX)
				|| relativeUri.length() == PREFIX.length()) {
			return null;
		}
		// The download name repeats the requested URI, so each icon URI gets its own file name.
		return new DownloadStream(IconImageResource.class.getResourceAsStream("blank.png"),
				"image/png", relativeUri + ".png");
	}
}
