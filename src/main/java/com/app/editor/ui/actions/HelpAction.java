/*
 * Action named "Help" that passes each click straight to the editor's help method and keeps no
 * state of its own.
 */
package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * The editor's "Help" command.
 */
public class HelpAction extends EditorAction<BaseCodeEditor<?>> {
	public HelpAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Help");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Help";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().help();
	}
}
