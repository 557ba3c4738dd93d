package com.app.editor.script;

import com.app.editor.code.config.JdkConfig;
import com.app.editor.compiler.ScriptCompiler;

import java.io.File;

/** Finds the home directory of a configured JDK. */
public final class JdkLocator {

	private JdkLocator() {
	}

	public static File toFile(JdkConfig jdk) {
		// The lookup is left to ScriptCompiler, so both agree on the home directory.
		return ScriptCompiler.getJavaHome(jdk);
	}
}
