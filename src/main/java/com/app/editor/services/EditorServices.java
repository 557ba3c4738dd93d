package com.app.editor.services;

import com.app.common.settings.Settings;
import com.app.editor.keymap.ShortcutKeymap;
import com.jidesoft.shortcut.ShortcutSchemaManager;

/** What a host program provides to its editors: settings and the keymap. */
public interface EditorServices {

	/**
	 * Registered through ServiceLocator, which keeps only the last one set.
	 */
	Settings getSettings();

	void applySettings(Settings settings);

	ShortcutSchemaManager getShortcutSchemaManager();

	void saveShortcuts();

	ShortcutKeymap createKeymap();
}
