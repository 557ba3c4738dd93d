/*
 * Passes each click to the text area's undoLastAction; it mirrors RedoAction and keeps no state of
 * its own.
 */
package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * The editor's "Undo" command.
 */
public class UndoAction extends EditorAction<BaseCodeEditor<?>> {
	public UndoAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Undo");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Undo";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().getPainter().undoLastAction();
	}
}
