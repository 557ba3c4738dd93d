/*
 * Stand-in for the commercial shortcut library's schema: the shortcuts of each command by name.
 * Commands this schema does not hold itself (its local ones) come from its parent schema.
 */
package com.jidesoft.shortcut;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.KeyStroke;

public class ShortcutSchema {

	private final String name;
	private final ShortcutSchema parent;
	private final Map<String, List<Shortcut>> shortcuts = new LinkedHashMap<>();
	private boolean editable = true;

	public ShortcutSchema(String name, ShortcutSchema parent) {
		this.name = name;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public ShortcutSchema getParent() {
		return parent;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** The names of the commands that this schema holds itself. */
	public List<String> getLocalShortcutKeys() {
		return new ArrayList<>(shortcuts.keySet());
	}

	/** The names of all commands, the parent's included. */
	public Set<String> getCommands() {
		Set<String> commands = parent == null ? new LinkedHashSet<>() : parent.getCommands();
		commands.addAll(shortcuts.keySet());
		return commands;
	}

	public List<Shortcut> getShortcuts(String command) {
		List<Shortcut> local = shortcuts.get(command);
		if (local == null) {
			return parent == null ? new ArrayList<>() : parent.getShortcuts(command);
		}
		return new ArrayList<>(local);
	}

	public void setShortcuts(String command, List<Shortcut> list) {
		shortcuts.put(command, new ArrayList<>(list));
	}

	public void clearShortcuts(String command) {
		setShortcuts(command, new ArrayList<>());
	}

	/** Adds the shortcut to the command; a null shortcut only makes the command known. */
	public void addShortcut(String command, Shortcut shortcut, boolean append) {
		List<Shortcut> list = getShortcuts(command);
		if (shortcut != null && !list.contains(shortcut)) {
			list.add(append ? list.size() : 0, shortcut);
		}
		setShortcuts(command, list);
	}

	public void removeShortcut(String command, Shortcut shortcut) {
		List<Shortcut> list = getShortcuts(command);
		if (list.remove(shortcut)) {
			setShortcuts(command, list);
		}
	}

	/** The command that the key stroke starts, or null. */
	public String getCommand(KeyStroke keyStroke) {
		KeyboardShortcut shortcut = new KeyboardShortcut(keyStroke);
		for (String command : getCommands()) {
			if (getShortcuts(command).contains(shortcut)) {
				return command;
			}
		}
		return null;
	}
}
