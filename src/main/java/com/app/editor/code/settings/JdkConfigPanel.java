package com.app.editor.code.settings;

import javax.swing.JPanel;

/** Edits the JDK configuration inside the Java editor settings dialog. */
public abstract class JdkConfigPanel extends JPanel {

	/** Takes the edits over when the settings dialog is accepted. */
	public abstract void applyChanges();
}
