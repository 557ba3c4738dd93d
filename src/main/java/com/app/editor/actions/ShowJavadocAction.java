/*
 * Menu action bound to one ScriptEditor that calls showJavadoc when fired; the constructor sets
 * the menu text and an empty icon, and getLabel returns the same text.
 */
package com.app.editor.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.actions.EditorAction;
import com.zaldevex.editor.ScriptEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ShowJavadocAction extends EditorAction<ScriptEditor> {
	public ShowJavadocAction(ScriptEditor editor) {
		super(editor);
		putValue(Action.NAME, "Show Javadoc");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}
	
	protected String getLabel() {
		return "Show Javadoc";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().showJavadoc();
	}
}
