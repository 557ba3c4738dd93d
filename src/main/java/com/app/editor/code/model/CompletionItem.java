package com.app.editor.code.model;

/**
 * A completion proposal: the text shown, the text that replaces the identifier before the caret, and
 * its kind, by which proposals are ordered.
 */
public class CompletionItem {

	/**
	 * Kinds are ordered by value; CompletionComparator lists lower values first.
	 */
	public static final int VARIABLE = 0;
	public static final int FIELD = 1;
	public static final int METHOD = 2;
	public static final int CLASS = 3;

	private final String display;
	/**
	 * Replaces the identifier before the caret. Examples are "size()" for a method without
	 * parameters and "get(" for one with them.
	 */
	private final String replacement;
	private final int kind;

	public CompletionItem(String display, String replacement, int kind) {
		this.display = display;
		this.replacement = replacement;
		this.kind = kind;
	}

	public String getDisplay() {
		return display;
	}

	public String getReplacement() {
		return replacement;
	}

	public int getKind() {
		return kind;
	}

	@Override
	public String toString() {
		return display;
	}
}
