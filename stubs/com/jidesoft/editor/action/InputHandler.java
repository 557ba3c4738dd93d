/*
 * Stand-in for the commercial code editor's input handler: one registry of named commands for all
 * editors. A CodeEditor runs the command that the active shortcut schema binds to a key, with
 * itself as the event's source. The comment commands are built in.
 */
package com.jidesoft.editor.action;

import com.jidesoft.editor.CodeEditor;

import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

public class InputHandler {

	private static final Map<String, ActionListener> ACTIONS = new HashMap<>();

	static {
		addAction("Line Comments", e -> ((CodeEditor)e.getSource()).lineComments());
		addAction("Block Comments", e -> ((CodeEditor)e.getSource()).blockComments());
	}

	public static void addAction(String name, ActionListener action) {
		ACTIONS.put(name, action);
	}

	public static ActionListener getAction(String name) {
		return ACTIONS.get(name);
	}
}
