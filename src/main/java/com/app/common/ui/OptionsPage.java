package com.app.common.ui;

import com.app.common.settings.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPanel;

/** A page of settings stored under a key; its on/off options can also be offered as menu items. */
public abstract class OptionsPage extends JPanel implements ActionListener {

	private Settings settings;

	protected abstract void applySettings(Settings settings);

	protected abstract Settings loadSettings();

	protected abstract String getKey();

	/** A check box item for each option of the settings; choosing one applies the change. */
	public void addMenuItems(JMenu menu) {
		// The settings are reloaded on each call. actionPerformed then changes and applies this
		// object.
		settings = loadSettings();
		for (String name : settings.getNames()) {
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(name, settings.get(name));
			// The action command carries the option name back to actionPerformed.
			item.setActionCommand(name);
			item.addActionListener(this);
			menu.add(item);
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Needs addMenuItems to have loaded the settings first. The source is the check box item.
		settings.set(e.getActionCommand(), ((AbstractButton)e.getSource()).isSelected());
		applySettings(settings);
	}
}
