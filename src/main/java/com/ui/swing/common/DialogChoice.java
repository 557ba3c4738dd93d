package com.ui.swing.common;

/** The two answers of a yes/no question; the texts are the button labels. */
public enum DialogChoice {
	YES("Yes"), NO("No");

	private final String text;

	DialogChoice(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		// Components that display the constant show its label, "Yes" or "No", rather than the
		// name.
		return text;
	}
}
