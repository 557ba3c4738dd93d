/*
 * Connects the generic OptionsPage to the editor's services: loadSettings returns the services'
 * current settings, applySettings hands edited settings back to them, and getKey identifies this
 * page with the fixed key "editor".
 */
package com.app.editor.ui;

import com.app.common.settings.Settings;
import com.app.common.ui.OptionsPage;
import com.app.editor.services.EditorServices;

import java.awt.event.ActionListener;

@SuppressWarnings("serial")
public class EditorOptionsPage extends OptionsPage implements ActionListener {
	private EditorServices editorServices;
	
	public EditorOptionsPage(EditorServices editorServices) {
		this.editorServices = editorServices;
	}

	@Override
	protected void applySettings(Settings settings) {
		editorServices.applySettings(settings);
	}

	@Override
	protected Settings loadSettings() {
		return editorServices.getSettings();
	}

	@Override
	protected String getKey() {
		return "editor";
	}
}
