package com.toolkit.gui.classes;

/** A class chosen in the class selector, by its fully qualified name. */
public class ClassSelection {

	private final String className;

	public ClassSelection(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	@Override
	public String toString() {
		// The list's default renderer shows this text, so each row shows the fully qualified name.
		return className;
	}
}
