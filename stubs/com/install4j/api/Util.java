/*
 * Stand-in for the installer runtime's utility class, which no registry serves.
 * Only the members that this tree calls, written from their callers.
 */
package com.install4j.api;

import java.awt.Desktop;
import java.net.URL;

public final class Util {

	private Util() {
	}

	public static boolean isMacOS() {
		return System.getProperty("os.name", "").toLowerCase().contains("mac");
	}

	public static boolean isAtLeastWindowsVista() {
		if (!System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
			return false;
		}
		try {
			return Double.parseDouble(System.getProperty("os.version", "0")) >= 6.0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Opens the URL in the system browser; failures are ignored. */
	public static void showUrl(URL url) {
		try {
			Desktop.getDesktop().browse(url.toURI());
		} catch (Exception | Error e) {
			// no browser here
		}
	}
}
