package com.common.gui.components;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;

/** Colour and layout helpers. Colours are written as "r,g,b". */
public final class GuiUtil {

	private static final int INDENT = 10;

	private GuiUtil() {
	}

	/** Parses "r,g,b"; black when the text is not of that form. */
	public static Color toColor(String text) {
		String[] parts = text.split(",");
		try {
			// A missing part, a non-number or a value outside 0..255 throws and gives black. "10,
			// 20, 30" parses, and parts after the third are ignored.
			return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()));
		} catch (RuntimeException e) {
			return Color.BLACK;
		}
	}

	public static String fromColor(Color color) {
		// Alpha is dropped, so a colour written here reads back opaque.
		return color.getRed() + "," + color.getGreen() + "," + color.getBlue();
	}

	public static JButton createColorButton() {
		return new JButton("Choose...");
	}

	/** Adds a left indent to the component and returns it. */
	public static JComponent indent(JComponent component) {
		component.setBorder(BorderFactory.createEmptyBorder(0, INDENT, 0, 0));
		return component;
	}
}
