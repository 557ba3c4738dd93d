package com.common.gui.components;

import java.awt.Component;

import javax.swing.JLayeredPane;

/** A layered pane whose layers all cover its full area. */
public class OverlayPane extends JLayeredPane {

	@Override
	public void doLayout() {
		for (Component component : getComponents()) {
			// Every child, whatever its layer, gets the full bounds of the pane. Preferred sizes
			// are ignored.
			component.setBounds(0, 0, getWidth(), getHeight());
		}
	}
}
