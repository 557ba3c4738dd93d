package com.app.editor.services;

/** The editor services in use, set by the editor built last. */
public final class ServiceLocator {

	/**
	 * Null until setServices; each call replaces the previous value.
	 */
	private static EditorServices services;

	private ServiceLocator() {
	}

	public static void setServices(EditorServices editorServices) {
		services = editorServices;
	}

	public static EditorServices getServices() {
		return services;
	}
}
