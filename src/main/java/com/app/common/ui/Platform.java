package com.app.common.ui;

import com.install4j.api.Util;

import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/** Look-and-feel and operating-system helpers shared by the program and its libraries. */
public final class Platform {

	/**
	 * A fully transparent 16 by 16 icon, since new ARGB pixels have zero alpha.
	 */
	public static final Icon EMPTY_ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

	private Platform() {
	}

	public static boolean isMac() {
		return Util.isMacOS();
	}

	public static boolean isWindowsLookAndFeel() {
		// Compares the look-and-feel ID, so any look and feel reporting "Windows" counts.
		return "Windows".equals(UIManager.getLookAndFeel().getID());
	}

	public static boolean isGtk() {
		return "GTK".equals(UIManager.getLookAndFeel().getID());
	}

	/** True when the look and feel paints panels in its own colours, not the default background. */
	public static boolean usesThemedColors() {
		// Mac is decided by the operating system, GTK by the look and feel.
		return isGtk() || isMac();
	}

	public static void configureTextField(JTextField field) {
		applyStyle(field);
	}

	public static void applyStyle(JComponent component) {
		if (component instanceof JTextComponent) {
			((JTextComponent)component).setDragEnabled(true);
		}
		// Labels always become non-opaque. Other components keep their opacity.
		component.setOpaque(!(component instanceof JLabel) && component.isOpaque());
	}

	/** Links the label to its target and keeps the label's enabled state in step with it. */
	public static <T extends JComponent> T labelFor(final T label, final JComponent target) {
		if (label instanceof JLabel) {
			((JLabel)label).setLabelFor(target);
		}
		label.setEnabled(target.isEnabled());
		// The listener stays on the target, so the label follows every later enable or disable.
		target.addPropertyChangeListener("enabled", e -> label.setEnabled(target.isEnabled()));
		return label;
	}

	public static void adjustComboBox(JComboBox<?> comboBox) {
		// Raises the visible row count to at least 15 and never lowers it.
		comboBox.setMaximumRowCount(Math.max(comboBox.getMaximumRowCount(), 15));
	}
}
