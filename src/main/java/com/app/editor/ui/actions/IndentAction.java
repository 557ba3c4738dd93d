/*
 * Indents by firing whatever the text area's action map holds under "insert-tab", so the behaviour
 * is the text area's own.
 */
package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * The editor's "Indent" command.
 */
public class IndentAction extends EditorAction<BaseCodeEditor<?>> {
	public IndentAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Indent");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Indent";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The action is looked up on each call, and the new event names the text area as its
		// source; the map must hold that key.
		getEditor().getPainter().getActionMap().get("insert-tab").actionPerformed(new ActionEvent(getEditor().getPainter(), ActionEvent.ACTION_PERFORMED, null));
	}
}
