/*
 * Decreases indentation by firing the text area's action stored under the library's
 * decrease-indent key, the counterpart of IndentAction.
 */
package com.app.editor.ui.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextAreaEditorKit;

/**
 * The editor's "Unindent" command.
 */
public class UnindentAction extends EditorAction<BaseCodeEditor<?>> {
	public UnindentAction(BaseCodeEditor<?> editor) {
		super(editor);
		putValue(Action.NAME, "Unindent");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}

	@Override
	protected String getLabel() {
		return "Unindent";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// As in IndentAction, the new event's source is the text area, and the action map must
		// hold this key.
		getEditor().getPainter().getActionMap().get(RSyntaxTextAreaEditorKit.rstaDecreaseIndentAction).actionPerformed(new ActionEvent(getEditor().getPainter(), ActionEvent.ACTION_PERFORMED, null));
	}
}
