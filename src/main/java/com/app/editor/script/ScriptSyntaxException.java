package com.app.editor.script;

/** A script does not compile; the message holds the compiler's report. */
public class ScriptSyntaxException extends Exception {

	/**
	 * Checked, so callers must handle a script that fails to compile.
	 */
	public ScriptSyntaxException(String message) {
		super(message);
	}
}
