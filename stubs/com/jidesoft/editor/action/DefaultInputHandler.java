/*
 * Stand-in for the commercial code editor's default input handler: owns the shortcut schemas
 * "Default" and "MacOSX"; the latter is active on a Mac.
 */
package com.jidesoft.editor.action;

import com.jidesoft.shortcut.ShortcutSchema;
import com.jidesoft.shortcut.ShortcutSchemaManager;

public class DefaultInputHandler extends InputHandler {

	private final ShortcutSchemaManager shortcutSchemaManager = new ShortcutSchemaManager();

	public DefaultInputHandler() {
		shortcutSchemaManager.addShortcutSchema(new ShortcutSchema("Default", null));
		shortcutSchemaManager.addShortcutSchema(new ShortcutSchema("MacOSX", null));
		boolean mac = System.getProperty("os.name", "").toLowerCase().contains("mac");
		shortcutSchemaManager.setActiveShortcutSchema(mac ? "MacOSX" : "Default");
	}

	public ShortcutSchemaManager getShortcutSchemaManager() {
		return shortcutSchemaManager;
	}
}
