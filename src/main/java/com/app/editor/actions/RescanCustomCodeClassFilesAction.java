/*
 * Menu action bound to one ScriptEditor that calls rescanCustomCodeClassFiles when fired; the
 * constructor sets the menu text and an empty icon, and getLabel returns that same text unchanged.
 */
package com.app.editor.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.actions.EditorAction;
import com.zaldevex.editor.ScriptEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class RescanCustomCodeClassFilesAction extends EditorAction<ScriptEditor> {
	public RescanCustomCodeClassFilesAction(ScriptEditor editor) {
		super(editor);
		putValue(Action.NAME, "Rescan Custom Code Class Files");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}
	
	protected String getLabel() {
		return "Rescan Custom Code Class Files";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().rescanCustomCodeClassFiles();
	}
}
