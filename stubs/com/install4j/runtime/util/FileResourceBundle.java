/*
 * Stand-in for the installer runtime's file resource bundle, which no registry serves.
 * Written from its callers: a bundle read from a UTF-8 file of "key=value" lines (blank lines
 * and lines starting with '#' are skipped), over a parent bundle. Subclasses choose the map and
 * key set through createProperties() and createSet(), which run during construction.
 */
package com.install4j.runtime.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;
import java.util.Set;

public class FileResourceBundle extends ResourceBundle {

	private final HashMap properties;
	private final HashSet keys;

	@SuppressWarnings("unchecked")
	public FileResourceBundle(File file, ResourceBundle parent) throws IOException {
		properties = createProperties();
		keys = createSet();
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = reader.readLine()) != null) {
				int separator = line.indexOf('=');
				if (line.trim().isEmpty() || line.trim().startsWith("#") || separator < 0) {
					continue;
				}
				String key = line.substring(0, separator).trim();
				properties.put(key, line.substring(separator + 1));
				keys.add(key);
			}
		}
		setParent(parent);
	}

	protected HashMap createProperties() {
		return new HashMap();
	}

	protected HashSet createSet() {
		return new HashSet();
	}

	@Override
	protected Object handleGetObject(String key) {
		return properties.get(key);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Enumeration<String> getKeys() {
		Set<String> all = new LinkedHashSet<String>(keys);
		if (parent != null) {
			all.addAll(Collections.list(parent.getKeys()));
		}
		return Collections.enumeration(all);
	}
}
