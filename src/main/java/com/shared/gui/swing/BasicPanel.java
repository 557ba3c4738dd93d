package com.shared.gui.swing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/** A transparent panel that shows its parent's background. */
public class BasicPanel extends JPanel {

	public BasicPanel() {
		// Not opaque, so the parent's background shows through.
		setOpaque(false);
	}

	public BasicPanel(LayoutManager layout) {
		super(layout);
		setOpaque(false);
	}
}
