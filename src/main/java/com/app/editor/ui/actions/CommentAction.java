/*
 * Runs the editor's lineComments; the label "Line Comments" is the command whose first shortcut
 * EditorAction shows as the accelerator.
 */
package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * The editor's "Comment" command.
 */
public class CommentAction extends EditorAction<BaseCodeEditor<?>> {
	public CommentAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Comment");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Line Comments";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().lineComments();
	}
}
