// Stand-in for the commercial JIDE HierarchicalTable (not served by any registry), on plain Swing:
// a JTable whose rows can be expanded into a child component from the component factory. As its
// only caller (ExpandableTable, whose RowPanel draws the row's renderer at its own top) needs, the
// child takes the expanded row's place across the full width, and the row takes the child's height.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

public class HierarchicalTable extends JTable {
	private final Map<Integer, Component> children = new TreeMap<>();
	private HierarchicalTableComponentFactory componentFactory;
	private boolean singleExpansion;
	private boolean rowAutoResizes;

	/** The column that shows an expand/collapse toggle; only -1 (none, rows open from code) is used. */
	public void setHierarchicalColumn(int column) {
	}

	/** With single expansion, expanding a row first collapses the others. */
	public void setSingleExpansion(boolean single) {
		singleExpansion = single;
	}

	/** When set, an expanded row is as high as its child's preferred height. */
	public void setRowAutoResizes(boolean autoResizes) {
		rowAutoResizes = autoResizes;
	}

	public void setComponentFactory(HierarchicalTableComponentFactory factory) {
		componentFactory = factory;
	}

	public boolean isExpanded(int row) {
		return children.containsKey(row);
	}

	public void expandRow(int row) {
		if (row < 0 || row >= getRowCount() || isExpanded(row) || componentFactory == null
				|| !(getModel() instanceof HierarchicalTableModel) || !((HierarchicalTableModel)getModel()).hasChild(row)) {
			return;
		}
		if (singleExpansion) {
			collapseAllRows();
		}
		Component child = componentFactory.createChildComponent(this, ((HierarchicalTableModel)getModel()).getChildValueAt(row), row);
		if (child != null) {
			children.put(row, child);
			add(child);
			layoutChildren();
		}
	}

	public void collapseRow(int row) {
		Component child = children.remove(row);
		if (child != null) {
			componentFactory.destroyChildComponent(this, child, row);
			remove(child);
			if (row < getRowCount()) {
				setRowHeight(row, getRowHeight());
			}
			revalidate();
			repaint();
		}
	}

	public void collapseAllRows() {
		for (Integer row : new ArrayList<>(children.keySet())) {
			collapseRow(row);
		}
	}

	/** Inserted and deleted rows move the expanded rows below them; any other change collapses all. */
	@Override
	public void tableChanged(TableModelEvent e) {
		if (children != null && (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW || e.getLastRow() == Integer.MAX_VALUE)) {
			collapseAllRows();
		} else if (children != null && e.getType() != TableModelEvent.UPDATE) {
			int count = e.getLastRow() - e.getFirstRow() + 1;
			if (e.getType() == TableModelEvent.DELETE) {
				for (int row = e.getFirstRow(); row <= e.getLastRow(); row++) {
					collapseRow(row);
				}
				count = -count;
			}
			Map<Integer, Component> moved = new TreeMap<>();
			for (Map.Entry<Integer, Component> entry : children.entrySet()) {
				moved.put(entry.getKey() >= e.getFirstRow() ? entry.getKey() + count : entry.getKey(), entry.getValue());
			}
			children.clear();
			children.putAll(moved);
		}
		super.tableChanged(e);
	}

	@Override
	public void doLayout() {
		super.doLayout();
		layoutChildren();
	}

	private void layoutChildren() {
		for (Map.Entry<Integer, Component> entry : children.entrySet()) {
			int row = entry.getKey();
			Component child = entry.getValue();
			int height = Math.max(getRowHeight(), child.getPreferredSize().height);
			if (rowAutoResizes && getRowHeight(row) != height) {
				setRowHeight(row, height);
			}
			Rectangle rect = getCellRect(row, 0, true);
			child.setBounds(0, rect.y, getWidth(), rect.height);
			child.validate();
		}
	}
}
