/*
 * Exposes the selector's item list as a one-column, read-only table in which a row's value and its
 * child value are the same item, so the hierarchical table hands that item to the child panel
 * factory.
 */
package com.app.core.ui.table;

import com.jidesoft.grid.HierarchicalTableModel;

import javax.swing.table.AbstractTableModel;

class ItemTableModel<E> extends AbstractTableModel implements HierarchicalTableModel {
	private SelectionBase<E> selector;

	public ItemTableModel(SelectionBase<E> selector) {
		this.selector=selector;
	}

	@Override
	public int getRowCount() {
		return this.selector.getItems().size();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public Object getValueAt(int row, int col) {
		return this.selector.getItems().get(row);
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	@Override
	public boolean hasChild(int row) {
		return this.selector.isChildExpandable(this.selector.getItems().get(row));
	}

	@Override
	public boolean isExpandable(int row) {
		return true;
	}

	@Override
	public boolean isHierarchical(int row) {
		return false;
	}

	@Override
	public Object getChildValueAt(int row) {
		return this.selector.getItems().get(row);
	}

	// repaints the row below the given one
	public void updateNextRow(int row) {
		// For row 2 of 5, row 3 is repainted. For the last row, nothing fires.
		row++;
		if (row < getRowCount()) {
			fireTableRowsUpdated(row, row);
		}
	}
}
