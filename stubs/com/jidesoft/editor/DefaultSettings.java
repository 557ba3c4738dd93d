/*
 * Stand-in for the commercial code editor's shared defaults: the input handler of all editors.
 */
package com.jidesoft.editor;

import com.jidesoft.editor.action.DefaultInputHandler;
import com.jidesoft.editor.action.InputHandler;

public class DefaultSettings {

	private static final DefaultSettings DEFAULTS = new DefaultSettings();

	private final InputHandler inputHandler = new DefaultInputHandler();

	public static DefaultSettings getDefaults() {
		return DEFAULTS;
	}

	public InputHandler getInputHandler() {
		return inputHandler;
	}
}
