/*
 * Lower-cases the file name and each extension with the root locale and checks for a dot-prefixed
 * suffix, so "txt" accepts "Notes.TXT" but not "atxt". Directories always pass.
 */
package com.shared.gui.swing;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/** Accepts directories and files with one of the extensions, given without the dot. */
public class ExtensionFileFilter extends FileFilter {

	private final String[] extensions;
	private final String description;

	public ExtensionFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		String name = file.getName().toLowerCase(Locale.ROOT);
		for (String extension : extensions) {
			if (name.endsWith("." + extension.toLowerCase(Locale.ROOT))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
