/*
 * An icon that paints a solid fill in one colour inside a one-pixel border in another, 16 by 16
 * unless resized; the fill and size can change later, the border cannot.
 */
package com.common.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** A filled rectangle with a border, e.g. a colour swatch. */
public class ColorIcon implements Icon {

	private Color color;
	private final Color borderColor;
	private int width = 16;
	private int height = 16;

	public ColorIcon(Color color, Color borderColor) {
		this.color = color;
		this.borderColor = borderColor;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setIconWidth(int width) {
		this.width = width;
	}

	public void setIconHeight(int height) {
		this.height = height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
		g.setColor(borderColor);
		// drawRect covers width + 1 by height + 1 pixels, so subtracting 1 keeps the border on the
		// filled area; with width 16 it spans x to x + 15.
		g.drawRect(x, y, width - 1, height - 1);
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
