package com.toolkit.gui.swing;

/** Helpers for the markup of StyledLabelBuilder. */
public final class StyledTextUtil {

	private StyledTextUtil() {
	}

	/** Escapes the markup characters { } : and \ so that the text shows as it is. */
	public static String escape(String text) {
		StringBuilder result = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			// Each markup character gets a backslash: "a:b" becomes "a\:b". Null text throws
			// NullPointerException.
			if (c == '{' || c == '}' || c == ':' || c == '\\') {
				result.append('\\');
			}
			result.append(c);
		}
		return result.toString();
	}
}
