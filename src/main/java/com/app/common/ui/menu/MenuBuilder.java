package com.app.common.ui.menu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Collects menu entries in named groups and fills a menu with them. Groups keep the order in which
 * they are first used; a separator stands between two non-empty groups and wherever one was added
 * inside a group, never at the start or the end or twice in a row.
 */
public class MenuBuilder {

	public static final String DEFAULT_GROUP = "default";
	public static final String GROUP_ONE = "one";
	public static final String GROUP_TWO = "two";
	public static final String GROUP_THREE = "three";
	public static final String MAIN_GROUP = "main";
	public static final String EXTRA_GROUP = "extra";
	public static final String SETTINGS_GROUP = "settings";

	/**
	 * A private marker compared by identity. getEntries turns it into null.
	 */
	private static final Object SEPARATOR = new Object();

	/**
	 * Linked map, so groups keep the order of their first use.
	 */
	private final Map<String, List<Object>> groups = new LinkedHashMap<>();

	public void add(Action action, String group) {
		entries(group).add(action);
	}

	public void addItem(JMenuItem item, String group) {
		entries(group).add(item);
	}

	public void addMenuItem(JMenuItem item, String group) {
		entries(group).add(item);
	}

	public void addMenu(JMenu menu, String group) {
		entries(group).add(menu);
	}

	public void addSeparator(String group) {
		entries(group).add(SEPARATOR);
	}

	/** The entries in their order, with the separators that show: null stands for a separator. */
	protected List<Object> getEntries() {
		List<Object> result = new ArrayList<>();
		for (List<Object> group : groups.values()) {
			// A new group starts with a pending separator unless nothing has been written yet.
			boolean separator = !result.isEmpty();
			for (Object entry : group) {
				if (entry == SEPARATOR) {
					// A separator only becomes pending and is written before the next entry. This
					// drops trailing and repeated ones. For example, group [a, sep, sep] followed
					// by [b] gives a, null, b.
					separator = !result.isEmpty();
				} else {
					if (separator) {
						result.add(null);
						separator = false;
					}
					result.add(entry);
				}
			}
		}
		return result;
	}

	public void populate(JPopupMenu menu) {
		for (Object entry : getEntries()) {
			if (entry == null) {
				menu.addSeparator();
			} else if (entry instanceof Action) {
				menu.add((Action)entry);
			} else {
				// Every other entry must be a JMenuItem, and a JMenu counts as one.
				menu.add((JMenuItem)entry);
			}
		}
	}

	public void populate(JMenu menu) {
		populate(menu.getPopupMenu());
	}

	/** Adds the menus of all groups; separators have no place in a menu bar. */
	public void populate(JMenuBar menuBar) {
		for (Object entry : getEntries()) {
			// Only JMenu entries appear. Actions and plain items are skipped.
			if (entry instanceof JMenu) {
				menuBar.add((JMenu)entry);
			}
		}
	}

	private List<Object> entries(String group) {
		// A group is created on first use, which fixes its place in the order.
		return groups.computeIfAbsent(group, g -> new ArrayList<>());
	}
}
