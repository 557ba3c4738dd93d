/*
 * Copies through the editor's painter; the label "Clipboard Copy", not the name "Copy", is looked
 * up in the shortcut schema for the accelerator.
 */
package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * The editor's "Copy" command.
 */
public class CopyAction extends EditorAction<BaseCodeEditor<?>> {
	public CopyAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Copy");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Clipboard Copy";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().getPainter().copy();
	}
}
