/*
 * Toggles the fold at the caret by running the library's own fold toggle on the editor's text
 * area, and enables itself only while the editor's folding model is on.
 */
package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextAreaEditorKit;

/**
 * The editor's "Toggle Fold" command.
 */
public class FoldAction extends EditorAction<BaseCodeEditor<?>> {
	public FoldAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Toggle Fold");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Toggle Fold";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		new RSyntaxTextAreaEditorKit.ToggleCurrentFoldAction().actionPerformedImpl(e, getEditor().getPainter());
	}

	/** Folding is off in script editors, and so is this action. */
	@Override
	public void updateState() {
		// The folding model is read on each call, so the enabled flag follows it only as often as
		// updateState is called.
		setEnabled(getEditor().getFoldingModel().isEnabled());
	}
}
