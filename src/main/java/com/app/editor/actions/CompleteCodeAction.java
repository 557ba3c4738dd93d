/*
 * Menu action bound to one ScriptEditor that calls completeCode with the argument true when fired;
 * the constructor sets the menu text and an empty icon, and getLabel returns the same text.
 */
package com.app.editor.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.actions.EditorAction;
import com.zaldevex.editor.ScriptEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class CompleteCodeAction extends EditorAction<ScriptEditor> {
	public CompleteCodeAction(ScriptEditor editor) {
		super(editor);
		putValue(Action.NAME, "Complete Code");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}
	
	protected String getLabel() {
		return "Complete Code";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().completeCode(true);
	}
}
