package com.app.editor;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Loads the editor's images, which lie beside this class. */
public final class ResourceLoader {

	private ResourceLoader() {
	}

	public static Icon load(String name) {
		// The name is resolved against this class's package unless it starts with '/'.
		URL url = ResourceLoader.class.getResource(name);
		if (url == null) {
			// Fails at once rather than returning an empty icon.
			throw new IllegalArgumentException("No image " + name);
		}
		return new ImageIcon(url);
	}
}
