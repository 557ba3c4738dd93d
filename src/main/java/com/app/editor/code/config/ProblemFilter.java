package com.app.editor.code.config;

/** Which problems the editor marks. */
public enum ProblemFilter {
	/**
	 * Ordered from marking nothing to marking every problem.
	 */
	NONE, ERRORS, ALL
}
