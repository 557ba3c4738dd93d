package com.app.editor.script;

/** A class that a script refers to, and whether it is on the class path. */
public class ClassInfo {

	private final String name;
	private final String location;
	private final boolean inClasspath;

	/**
	 * The three values are final and set only here.
	 */
	public ClassInfo(String name, String location, boolean inClasspath) {
		this.name = name;
		this.location = location;
		this.inClasspath = inClasspath;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public boolean isInClasspath() {
		return inClasspath;
	}
}
