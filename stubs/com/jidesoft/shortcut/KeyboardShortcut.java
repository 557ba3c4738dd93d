/*
 * Stand-in for the commercial shortcut library's keyboard shortcut: one key stroke; equal when the
 * key strokes are.
 */
package com.jidesoft.shortcut;

import javax.swing.KeyStroke;

public class KeyboardShortcut implements Shortcut {

	private final KeyStroke keyStroke;

	public KeyboardShortcut(KeyStroke keyStroke) {
		this.keyStroke = keyStroke;
	}

	public KeyStroke getKeyStroke() {
		return keyStroke;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof KeyboardShortcut && keyStroke.equals(((KeyboardShortcut)o).keyStroke);
	}

	@Override
	public int hashCode() {
		return keyStroke.hashCode();
	}

	@Override
	public String toString() {
		return keyStroke.toString().replace("pressed ", "");
	}
}
