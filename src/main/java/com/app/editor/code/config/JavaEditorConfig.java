package com.app.editor.code.config;

/** The Java editor settings for a kind of JDK configuration. */
public class JavaEditorConfig<J extends JdkConfig> {

	/**
	 * Holds the directory as given; index.html in it is the Javadoc overview.
	 */
	private String javadocDir = "";
	/**
	 * By default the editor marks every problem, not only errors.
	 */
	private ProblemFilter problemFilter = ProblemFilter.ALL;
	private boolean autoCompleteEnabled = true;
	/**
	 * 1000 ms: the completion popup opens one second after a typed '.'.
	 */
	private int completionDelay = 1000;

	/** The bundled Javadoc, whose index.html is the overview. */
	public String getJavadocDir() {
		return javadocDir;
	}

	public void setJavadocDir(String javadocDir) {
		this.javadocDir = javadocDir;
	}

	public ProblemFilter getProblemFilter() {
		return problemFilter;
	}

	public void setProblemFilter(ProblemFilter problemFilter) {
		this.problemFilter = problemFilter;
	}

	public boolean isAutoCompleteEnabled() {
		return autoCompleteEnabled;
	}

	public void setAutoCompleteEnabled(boolean autoCompleteEnabled) {
		this.autoCompleteEnabled = autoCompleteEnabled;
	}

	/** Milliseconds from a typed '.' to the completion popup. */
	public int getCompletionDelay() {
		return completionDelay;
	}

	public void setCompletionDelay(int completionDelay) {
		this.completionDelay = completionDelay;
	}
}
