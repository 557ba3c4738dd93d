/*
 * Stand-in for the commercial code editor's caret position: a 0-based line and column.
 */
package com.jidesoft.editor.caret;

public class CaretPosition {

	private final int line;
	private final int column;

	public CaretPosition(int line, int column) {
		this.line = line;
		this.column = column;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}
}
