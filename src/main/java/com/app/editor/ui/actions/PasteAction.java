/*
 * Pastes the clipboard into the editor's text area through its paste method; the shown name is
 * "Paste" while getLabel returns "Clipboard Paste", so the two texts differ.
 */
package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * The editor's "Paste" command.
 */
public class PasteAction extends EditorAction<BaseCodeEditor<?>> {
	public PasteAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Paste");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Clipboard Paste";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().getPainter().paste();
	}
}
