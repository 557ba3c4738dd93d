package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Neither the editor nor its callers tell what "Editor Settings" does, so the action stays disabled.
 */
public class EditorSettingsAction extends EditorAction<BaseCodeEditor<?>> {
	public EditorSettingsAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Editor Settings");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
		// Disabled from the start. actionPerformed does nothing, so enabling the action alone
		// would give a menu entry without effect.
		setEnabled(false);
	}

	@Override
	protected String getLabel() {
		return "Editor Settings";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// nothing to do
	}
}
