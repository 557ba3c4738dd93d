package com.app.editor.code.config;

/** Gives the Java editor settings that are in force. */
public interface JavaEditorConfigProvider<J extends JdkConfig> {
	/**
	 * The settings in force for the JDK configuration kind J.
	 */
	JavaEditorConfig<J> getConfig();
}
