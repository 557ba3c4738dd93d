/*
 * Moves the caret to the start of a line whose number the user types, counting lines from 1.
 */
package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

/**
 * The editor's "Go to Line" command.
 */
public class GotoLineAction extends EditorAction<BaseCodeEditor<?>> {
	public GotoLineAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Go to Line...");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Go to Line";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String line = JOptionPane.showInputDialog(getEditor(), "Line number:");
		// Each of these leaves the caret where it was: cancelling the dialog gives null, text that
		// is not a number fails parsing, and a line outside the document fails the offset lookup.
		try {
			// Blanks around the number are trimmed, and 1 is subtracted because getLineStartOffset
			// counts from 0, so "5" goes to index 4.
			getEditor().setCaretPosition(getEditor().getPainter().getLineStartOffset(Integer.parseInt(line.trim()) - 1));
		} catch (NullPointerException | NumberFormatException | BadLocationException ex) {
			// no such line
		}
	}
}
