/*
 * Asks the user for a search text in an input dialog and searches the editor's text area for it,
 * using a new SearchContext with its default options.
 */
package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;

/**
 * The editor's "Find" command.
 */
public class FindAction extends EditorAction<BaseCodeEditor<?>> {
	public FindAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Find...");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Find";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String text = JOptionPane.showInputDialog(getEditor(), "Find:");
		// Cancelling the dialog gives null; both null and an empty entry end the action without a
		// search.
		if (text != null && !text.isEmpty()) {
			SearchEngine.find(getEditor().getPainter(), new SearchContext(text));
		}
	}
}
