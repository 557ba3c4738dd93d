/*
 * Menu action bound to one ScriptEditor that calls its lineComments command when fired; the
 * constructor sets the menu text and an empty icon, and getLabel returns a shorter, separate
 * label.
 */
package com.app.editor.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.actions.EditorAction;
import com.zaldevex.editor.ScriptEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class LineCommentsAction extends EditorAction<ScriptEditor> {
	public LineCommentsAction(ScriptEditor editor) {
		super(editor);
		putValue(Action.NAME, "Comments with Line Comment");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}
	
	protected String getLabel() {
		return "Line Comments";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().lineComments();
	}
}
