/*
 * Toggles line wrapping in the editor's text area and shows the current wrap state in a check box
 * menu item.
 */
package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * The editor's "Word Wrap" command.
 */
public class WordWrapAction extends EditorAction<BaseCodeEditor<?>> {
	public WordWrapAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Word Wrap");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Word Wrap";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Writes the negation of the current flag, so two clicks restore the starting state.
		getEditor().getPainter().setLineWrap(!getEditor().getPainter().getLineWrap());
	}

	@Override
	public void updateCheckBox(JCheckBoxMenuItem item) {
		// Only sets the item's tick to match the wrap flag; nothing in the editor changes.
		item.setSelected(getEditor().getPainter().getLineWrap());
	}
}
