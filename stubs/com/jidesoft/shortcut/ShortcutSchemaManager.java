/*
 * Stand-in for the commercial shortcut library's schema manager: the schemas by name and the
 * active one.
 */
package com.jidesoft.shortcut;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShortcutSchemaManager {

	private final Map<String, ShortcutSchema> schemas = new LinkedHashMap<>();
	private String activeName;

	public void addShortcutSchema(ShortcutSchema schema) {
		schemas.put(schema.getName(), schema);
	}

	public ShortcutSchema getShortcutSchema(String name) {
		return schemas.get(name);
	}

	public List<ShortcutSchema> getShortcutSchemas() {
		return new ArrayList<>(schemas.values());
	}

	public ShortcutSchema getActiveShortcutSchema() {
		return schemas.get(activeName);
	}

	public void setActiveShortcutSchema(String name) {
		activeName = name;
	}
}
