/*
 * Lays icons out horizontally: the width is the sum of their widths, the height is the tallest
 * height, and each icon is centred vertically within that height.
 */
package com.toolkit.gui.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** Paints several icons side by side, left to right. */
public class CompositeIcon implements Icon {

	private Icon[] icons = new Icon[0];

	public void setIcons(Icon[] icons) {
		this.icons = icons;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int height = getIconHeight();
		for (Icon icon : icons) {
			// Example: with a composite height of 16, an icon 10 tall is drawn 3 pixels below y.
			icon.paintIcon(c, g, x, y + (height - icon.getIconHeight()) / 2);
			x += icon.getIconWidth();
		}
	}

	@Override
	public int getIconWidth() {
		int width = 0;
		for (Icon icon : icons) {
			width += icon.getIconWidth();
		}
		return width;
	}

	@Override
	public int getIconHeight() {
		int height = 0;
		for (Icon icon : icons) {
			height = Math.max(height, icon.getIconHeight());
		}
		return height;
	}
}
