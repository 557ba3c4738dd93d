package com.ui.swing.common;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/** A button that opens its popup menu below itself. */
public class MenuButton extends JButton {

	public MenuButton(String text, Icon icon, final JPopupMenu popupMenu) {
		super(text, icon);
		// A y of getHeight() puts the menu's top at the button's bottom edge, aligned with its
		// left side.
		addActionListener(e -> popupMenu.show(this, 0, getHeight()));
	}
}
