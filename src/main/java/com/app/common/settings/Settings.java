/*
 * Stores on/off options by name in the order they are first set. Setting a name again keeps its
 * place and replaces its value.
 */
package com.app.common.settings;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Named on/off options of a settings page. */
public class Settings {

	private final Map<String, Boolean> options = new LinkedHashMap<>();

	public boolean get(String name) {
		// A name that was never set reads as false.
		return Boolean.TRUE.equals(options.get(name));
	}

	public void set(String name, boolean value) {
		options.put(name, value);
	}

	public Set<String> getNames() {
		return options.keySet();
	}
}
