package com.melmedor.textline;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Border of a DraggableLabel. The caret is a vertical line at the label's anchor, 9 pixels from its
 * left edge; only a border made with the caret enabled paints it, and only while it is visible.
 */
public class CaretBorder extends AbstractBorder {
	/**
	 * Caret column, measured from the border's left edge.
	 */
	private static final int CARET_X = 9;

	private final boolean caretEnabled;
	/**
	 * Volatile, so a change made on any thread is seen by the next paint.
	 */
	private volatile boolean caretVisible = true;

	public CaretBorder(boolean caretEnabled) {
		this.caretEnabled = caretEnabled;
	}

	public void setCaretVisible(boolean caretVisible) {
		this.caretVisible = caretVisible;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (caretEnabled && caretVisible) {
			g.setColor(c.getForeground() == null ? Color.BLACK : c.getForeground());
			// Runs from y to y + height - 1, the last row inside the border; a height of 20 draws
			// rows 0 to 19.
			g.drawLine(x + CARET_X, y, x + CARET_X, y + height - 1);
		}
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// Content starts at 11: the caret sits at column 9 and column 10 stays free.
		insets.set(0, CARET_X + 2, 0, 0);
		return insets;
	}
}
