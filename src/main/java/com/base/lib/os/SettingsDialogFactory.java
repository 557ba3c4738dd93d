package com.base.lib.os;

import com.jidesoft.utils.SystemInfo;

import java.io.File;

/** Operating-system and process helpers. */
public final class SettingsDialogFactory {

	private SettingsDialogFactory() {
	}

	public static boolean isWindows() {
		return SystemInfo.isWindows();
	}

	/** True where the window system needs a moment to close the last dialog before the JVM exits. */
	public static boolean needsExitDelay() {
		return SystemInfo.isMacOSX();
	}

	/** The command that runs the executable in a console window of its own. */
	public static String[] createConsoleCommand(String exePath) {
		// "start" opens a new console window, and /k keeps that console open after the executable
		// ends.
		return new String[] {"cmd.exe", "/c", "start", "cmd.exe", "/k", exePath};
	}

	/**
	 * Starts the command line, followed by the arguments, in the working directory; the empty string
	 * means the current directory. Words are split at blanks. The process is not waited for.
	 */
	public static void execute(String command, String arguments, String workingDirectory) throws Exception {
		// trim keeps an empty command or empty arguments from adding an empty word.
		ProcessBuilder builder = new ProcessBuilder((command + " " + arguments).trim().split("\\s+"));
		if (!workingDirectory.isEmpty()) {
			builder.directory(new File(workingDirectory));
		}
		// The started process is left running, and its output is never read here.
		builder.start();
	}
}
