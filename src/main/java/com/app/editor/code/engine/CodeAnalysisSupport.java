package com.app.editor.code.engine;

import com.app.editor.code.model.ClasspathEntry;
import com.app.editor.compiler.ScriptCompiler;
import com.app.editor.script.ScriptSource;

import java.io.File;
import java.util.Collections;

/** The code analysis engine of the script editors: problems, completion and Javadoc locations. */
public final class CodeAnalysisSupport {

	/**
	 * Null until initialize succeeds. It is set last, so a failed start leaves the previous value.
	 */
	private static AnalysisService service;

	private CodeAnalysisSupport() {
	}

	/**
	 * Starts the engine on the JDK's classes and compiles once, so that the first inspection is as
	 * quick as the later ones. The engine keeps no files, so it needs nothing in analysisDir.
	 */
	public static void initialize(File jdkHome, File analysisDir) throws Exception {
		AnalysisService newService = new AnalysisService();
		newService.setClasspath(Collections.<ClasspathEntry>emptyList(), jdkHome);
		// The warm-up script has no text, and its problems are discarded.
		newService.findProblems(new ScriptSource(ScriptCompiler.COMPLETION_NAME, "Object", Collections.<String, String>emptyMap()));
		service = newService;
	}

	public static boolean isAvailable() {
		return service != null;
	}

	public static AnalysisService getService() {
		return service;
	}
}
