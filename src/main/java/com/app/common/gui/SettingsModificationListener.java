package com.app.common.gui;

/** Told when settings were changed and accepted in a dialog. */
public interface SettingsModificationListener {
	/**
	 * Called after the changes are accepted. Nothing tells which settings changed.
	 */
	void settingsModified();
}
