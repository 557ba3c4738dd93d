package com.ui.swing.common;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A panel holding one label; with a border the label is framed like a field. */
public class LabelPanel extends JPanel {

	private final JLabel label = new JLabel();

	public LabelPanel(boolean bordered) {
		super(new BorderLayout());
		// Not opaque, so the parent's background shows around the label.
		setOpaque(false);
		if (bordered) {
			setBorder(BorderFactory.createEtchedBorder());
		}
		add(label, BorderLayout.CENTER);
	}

	public JLabel getLabel() {
		return label;
	}
}
