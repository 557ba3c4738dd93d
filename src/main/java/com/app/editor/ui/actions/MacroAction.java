package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Neither the editor nor its callers tell what "Macro" does, so the action stays disabled.
 */
public class MacroAction extends EditorAction<BaseCodeEditor<?>> {
	public MacroAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Macro");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
		// Off from the start. actionPerformed is empty, so enabling the action by itself gives a
		// command with no effect.
		setEnabled(false);
	}

	@Override
	protected String getLabel() {
		return "Macro";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// nothing to do
	}
}
