package com.app.editor.code.config;

/** The JDK that scripts are analysed and compiled against. */
public interface JdkConfig {

	/**
	 * The JDK's home directory as a path string.
	 */
	String getHomePath();

	/** A Javadoc directory, an "http://" or "https://" URL, or "" for none. */
	String getJavadocPath();
}
