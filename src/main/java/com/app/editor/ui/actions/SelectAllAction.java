/*
 * Action named "Select All" that selects the whole content of the editor's text area through its
 * selectAll method; this class never disables it.
 */
package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * The editor's "Select All" command.
 */
public class SelectAllAction extends EditorAction<BaseCodeEditor<?>> {
	public SelectAllAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Select All");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Select All";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().getPainter().selectAll();
	}
}
