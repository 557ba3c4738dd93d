/*
 * Menu action bound to one ScriptEditor that calls showCodeCompletionSettings when fired; the
 * constructor sets the menu text and an empty icon, and getLabel returns that same text.
 */
package com.app.editor.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.actions.EditorAction;
import com.zaldevex.editor.ScriptEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class JavaEditorSettingsAction extends EditorAction<ScriptEditor> {
	public JavaEditorSettingsAction(ScriptEditor editor) {
		super(editor);
		putValue(Action.NAME, "Java Editor Settings");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().showCodeCompletionSettings();
	}
	
	protected String getLabel() {
		return "Java Editor Settings";
	}
}
