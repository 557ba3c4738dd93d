/*
 * Passes each click to the text area's redoLastAction; it keeps no state, and UndoAction differs
 * only in its name, label and the method it calls.
 */
package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * The editor's "Redo" command.
 */
public class RedoAction extends EditorAction<BaseCodeEditor<?>> {
	public RedoAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Redo");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Redo";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().getPainter().redoLastAction();
	}
}
