package com.app.common.ui.menu;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Collects toolbar entries in groups like MenuBuilder. An action's "largeIcon" is shown in place of
 * its small icon, and its "toolbarText" lines (or its name) below the icon.
 */
public class ToolbarBuilder extends MenuBuilder {

	public void populate(JToolBar toolbar) {
		for (Object entry : getEntries()) {
			if (entry == null) {
				toolbar.addSeparator();
			} else if (entry instanceof Action) {
				Action action = (Action)entry;
				JButton button = new JButton(action);
				Icon largeIcon = (Icon)action.getValue("largeIcon");
				if (largeIcon != null) {
					button.setIcon(largeIcon);
				}
				String[] text = (String[])action.getValue("toolbarText");
				// HTML lets the text span lines. For example, toolbarText {"Save", "all"} becomes
				// two lines joined by <br>.
				button.setText("<html><center>" + (text != null ? String.join("<br>", text) : action.getValue(Action.NAME)) + "</center></html>");
				button.setVerticalTextPosition(SwingConstants.BOTTOM);
				button.setHorizontalTextPosition(SwingConstants.CENTER);
				// Keeps the toolbar from stretching the button.
				button.setMaximumSize(button.getPreferredSize());
				// Clicking the button leaves the focus where it was.
				button.setFocusable(false);
				toolbar.add(button);
			} else {
				// Entries that are not actions must be AbstractButtons here.
				toolbar.add((AbstractButton)entry);
			}
		}
	}
}
