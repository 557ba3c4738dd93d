/*
 * Replaces every match of a search text in the editor's text area, asking first for the text and
 * then for its replacement in two dialogs.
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
 * The editor's "Replace" command.
 */
public class ReplaceAction extends EditorAction<BaseCodeEditor<?>> {
	public ReplaceAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Replace...");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Replace";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String text = JOptionPane.showInputDialog(getEditor(), "Replace:");
		// The second dialog appears only for a non-empty search text; cancelling either dialog
		// leaves replacement null so nothing changes, while an empty replacement is still applied
		// and deletes each match.
		String replacement = text == null || text.isEmpty() ? null : JOptionPane.showInputDialog(getEditor(), "Replace \"" + text + "\" with:");
		if (replacement != null) {
			SearchContext context = new SearchContext(text);
			context.setReplaceWith(replacement);
			SearchEngine.replaceAll(getEditor().getPainter(), context);
		}
	}
}
