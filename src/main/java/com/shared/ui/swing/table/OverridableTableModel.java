package com.shared.ui.swing.table;

import com.common.lib.base.model.IdTextItem;

import java.util.List;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

/**
 * Rows of id and text. The local entries give the rows and their default texts; an inherited entry
 * with the same id overrides the text and is marked with the overridden icon. Edits of the text
 * are stored as inherited entries; reset drops them all.
 */
public abstract class OverridableTableModel<T extends IdTextItem> extends AbstractTableModel {

	private static final int ICON_COLUMN = 0;
	private static final int ID_COLUMN = 1;
	private static final int VALUE_COLUMN = 2;

	protected abstract List<T> getLocalEntries();

	protected abstract List<T> getInheritedEntries();

	protected abstract T createEntry();

	protected abstract void markModified();

	protected abstract String getIdColumnName();

	protected abstract String getValueColumnName();

	protected abstract boolean validateValue(String value);

	protected abstract Icon getDefaultIcon();

	protected abstract Icon getOverriddenIcon();

	/** Drops every override, so all rows show their default text again. */
	public void reset() {
		List<T> inherited = getInheritedEntries();
		if (inherited != null && !inherited.isEmpty()) {
			// Cleared in place. markModified runs only when something was dropped, but listeners
			// are always told.
			inherited.clear();
			markModified();
		}
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		List<T> local = getLocalEntries();
		// A null local list means no rows.
		return local == null ? 0 : local.size();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		return column == ID_COLUMN ? getIdColumnName() : column == VALUE_COLUMN ? getValueColumnName() : "";
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == ICON_COLUMN ? Icon.class : String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Without an inherited list there is nowhere to store an edit, so the value stays
		// read-only.
		return column == VALUE_COLUMN && getInheritedEntries() != null;
	}

	@Override
	public Object getValueAt(int row, int column) {
		T local = getLocalEntries().get(row);
		T override = findInherited(local.getId());
		switch (column) {
			case ICON_COLUMN:
				return override == null ? getDefaultIcon() : getOverriddenIcon();
			case ID_COLUMN:
				return local.getId();
			default:
				// Also taken for any column index other than the icon and id.
				return override == null ? local.getText() : override.getText();
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// A null value becomes the text "null".
		String text = String.valueOf(value);
		T local = getLocalEntries().get(row);
		T override = findInherited(local.getId());
		// Unchanged or rejected text leaves the model untouched and unmarked. Typing the default
		// text over an override keeps the override; only reset removes it.
		if (text.equals(override == null ? local.getText() : override.getText()) || !validateValue(text)) {
			return;
		}
		if (override == null) {
			override = createEntry();
			override.setId(local.getId());
			getInheritedEntries().add(override);
		}
		override.setText(text);
		markModified();
		fireTableRowsUpdated(row, row);
	}

	private T findInherited(String id) {
		List<T> inherited = getInheritedEntries();
		if (inherited != null) {
			for (T entry : inherited) {
				// Inherited ids must be non-null; with duplicates the first entry wins.
				if (entry.getId().equals(id)) {
					return entry;
				}
			}
		}
		return null;
	}
}
