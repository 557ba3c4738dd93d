package com.app.editor.code.model;

/** An error or warning in a script; the offsets are in the script text, the end inclusive. */
public class CodeProblem {

	private final String message;
	private final boolean error;
	private final int startOffset;
	/**
	 * From findProblems both offsets lie within the script text, with end not before start. A
	 * one-character problem has equal offsets.
	 */
	private final int endOffset;

	public CodeProblem(String message, boolean error, int startOffset, int endOffset) {
		this.message = message;
		this.error = error;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	public String getMessage() {
		return message;
	}

	public boolean isError() {
		return error;
	}

	/**
	 * Every problem that is not an error counts as a warning.
	 */
	public boolean isWarning() {
		return !error;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

	@Override
	public String toString() {
		return (error ? "error " : "warning ") + startOffset + "-" + endOffset + ": " + message;
	}
}
