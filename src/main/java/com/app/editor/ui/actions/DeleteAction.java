/*
 * Replaces the painter's selection with an empty string; "Delete" is both the shown name and the
 * label looked up in the shortcut schema for the accelerator.
 */
package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * The editor's "Delete" command.
 */
public class DeleteAction extends EditorAction<BaseCodeEditor<?>> {
	public DeleteAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Delete");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Delete";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().getPainter().replaceSelection("");
	}
}
