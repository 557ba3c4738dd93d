package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Neither the editor nor its callers tell what "Format" does, so the action stays disabled.
 */
public class FormatAction extends EditorAction<BaseCodeEditor<?>> {
	public FormatAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Format");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
		// Disabled from the start. With its empty actionPerformed, enabling the action alone would
		// do nothing visible.
		setEnabled(false);
	}

	@Override
	protected String getLabel() {
		return "Format";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// nothing to do
	}
}
