package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Neither the editor nor its callers tell what "Bookmark" does, so the action stays disabled.
 */
public class BookmarkAction extends EditorAction<BaseCodeEditor<?>> {
	public BookmarkAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Bookmark");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
		// Disabled from the start, nothing here enables it, and actionPerformed does nothing.
		setEnabled(false);
	}

	@Override
	protected String getLabel() {
		return "Bookmark";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// nothing to do
	}
}
