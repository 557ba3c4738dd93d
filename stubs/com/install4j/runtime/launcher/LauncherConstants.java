/*
 * Stand-in for the installer runtime's launcher constants, which no registry serves.
 * Only the member that this tree calls, written from its callers: the ids of the launcher
 * messages, in the order of their config entries (message i is entry 1000 + i). The message
 * bundles under src/main/resources/com/melmedor/config are keyed by these ids.
 */
package com.install4j.runtime.launcher;

public interface LauncherConstants {

	String[] MESSAGE_IDS = {
		"noJreFound",
		"jreVersionMismatch",
		"jvmStartFailed",
		"mainClassNotFound",
		"mainThreadException",
		"classPathEntryMissing",
		"envVarNotSet",
		"alreadyRunning",
		"serviceStartFailed",
		"redirectionFailed",
		"splashImageFailed"
	};
}
