/*
 * Toolbar and menu action that asks its ScriptEditor to test-compile the current script, carrying
 * a tooltip and separate small and large icons.
 */
package com.app.editor.actions;

import com.app.editor.ResourceLoader;
import com.app.editor.ui.actions.EditorAction;
import com.zaldevex.editor.ScriptEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

@SuppressWarnings("serial")
public class TestCompileAction extends EditorAction<ScriptEditor> {
	/**
	 * Both icons are loaded once for the class and shared by every instance.
	 */
	private static final Icon smallIcon = ResourceLoader.load("script_test_16.png");
	private static final Icon largeIcon = ResourceLoader.load("script_test_24.png");
	
	public TestCompileAction(ScriptEditor editor) {
		super(editor);
		putValue(Action.NAME, "Test Compile"); //$NON-NLS-1$
		putValue(Action.SHORT_DESCRIPTION, "Test compile the current script");
		putValue(Action.SMALL_ICON, smallIcon);
		// largeIcon and toolbarText are custom keys rather than standard Action keys, so only code
		// that looks them up by these exact strings uses them; toolbarText holds the label split
		// into two parts.
		putValue("largeIcon", largeIcon);
		putValue("toolbarText", new String[]{"Test", "Compile"});
	}
	
	@Override
	protected String getLabel() {
		return "Test Compile";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getEditor().testCompile();
	}
}
