package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * The editor's "Key Map" command.
 */
public class ToolsAction extends EditorAction<BaseCodeEditor<?>> {
	public ToolsAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Key Map...");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Key Map";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().editKeymap();
	}
}
