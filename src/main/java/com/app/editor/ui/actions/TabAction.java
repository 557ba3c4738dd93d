package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Neither the editor nor its callers tell what "Tab" does, so the action stays disabled.
 */
public class TabAction extends EditorAction<BaseCodeEditor<?>> {
	public TabAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Tab");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
		// Disabled from construction. Its empty actionPerformed means enabling it alone would not
		// make the entry do anything.
		setEnabled(false);
	}

	@Override
	protected String getLabel() {
		return "Tab";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// nothing to do
	}
}
