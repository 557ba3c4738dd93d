/*
 * Menu action bound to one ScriptEditor that calls showJavadocOverview when fired; the constructor
 * sets the menu text and an empty icon, and getLabel returns that same text.
 */
package com.app.editor.actions;

import com.app.common.ui.Platform;
import com.app.editor.ui.actions.EditorAction;
import com.zaldevex.editor.ScriptEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ShowJavadocOverviewAction extends EditorAction<ScriptEditor> {
	public ShowJavadocOverviewAction(ScriptEditor editor) {
		super(editor);
		putValue(Action.NAME, "Show Javadoc Overview");
		putValue(Action.SMALL_ICON, Platform.EMPTY_ICON);
	}
	
	protected String getLabel() {
		return "Show Javadoc Overview";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().showJavadocOverview();
	}
}
