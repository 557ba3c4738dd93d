package com.app.editor.code.model;

import java.io.File;

/** A directory or archive of classes that scripts can use. */
public class ClasspathEntry {

	/**
	 * Its path goes to the compiler and its URL to the class loader.
	 */
	private final File file;

	public ClasspathEntry(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
