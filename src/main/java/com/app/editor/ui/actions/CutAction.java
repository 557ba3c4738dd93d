/*
 * Cuts through the editor's painter; the label "Clipboard Cut", not the name "Cut", is looked up
 * in the shortcut schema for the accelerator.
 */
package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * The editor's "Cut" command.
 */
public class CutAction extends EditorAction<BaseCodeEditor<?>> {
	public CutAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Cut");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Clipboard Cut";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().getPainter().cut();
	}
}
