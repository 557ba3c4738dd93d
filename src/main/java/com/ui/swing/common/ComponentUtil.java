package com.ui.swing.common;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;

/** Small layout helpers. */
public final class ComponentUtil {

	private ComponentUtil() {
	}

	/** Turns off the painting of the button's focus and returns the button. */
	public static JButton prepareButton(JButton button) {
		button.setFocusPainted(false);
		return button;
	}

	/** A vertical box of the components, gap pixels apart; buttons take the full width. */
	public static Box createBox(Component[] components, int gap) {
		Box box = Box.createVerticalBox();
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			if (component instanceof JComponent) {
				((JComponent)component).setAlignmentX(Component.LEFT_ALIGNMENT);
			}
			if (component instanceof JButton) {
				// The maximum width of Short.MAX_VALUE lets buttons stretch to the box width while
				// keeping their preferred height.
				component.setMaximumSize(new Dimension(Short.MAX_VALUE, component.getPreferredSize().height));
			}
			// Struts go only between components, never before the first.
			if (i > 0 && gap > 0) {
				box.add(Box.createVerticalStrut(gap));
			}
			box.add(component);
		}
		return box;
	}
}
