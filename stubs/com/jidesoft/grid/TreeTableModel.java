/*
 * Stand-in for the commercial grid library's tree table model, which no registry serves.
 * Only the members that this tree calls (plus what TreeTable needs), written from their callers.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a tree as a table: row i is the i-th visible row, the children of expanded rows
 * following their parent. Subclasses give the columns.
 */
public abstract class TreeTableModel extends AbstractTableModel {
    private final RootExpandableRow root;
    private final List<Row> rows = new ArrayList<>();

    protected TreeTableModel(RootExpandableRow root) {
        this.root = root;
        addVisible(root);
    }

    public Object getRoot() {
        return root;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row).getValueAt(column);
    }

    public Row getRowAt(int index) {
        return index < 0 || index >= rows.size() ? null : rows.get(index);
    }

    public int getRowIndex(Row row) {
        return row == null ? -1 : rows.indexOf(row);
    }

    /** Shows or hides the children of a row and tells the table which rows came or went. */
    public void setExpanded(ExpandableRow row, boolean expanded) {
        if (row.expanded == expanded) {
            return;
        }
        int index = getRowIndex(row), before = rows.size();
        row.expanded = expanded;
        rows.clear();
        addVisible(root);
        int change = rows.size() - before;
        if (index >= 0 && change > 0) {
            fireTableRowsInserted(index + 1, index + change);
        } else if (index >= 0 && change < 0) {
            fireTableRowsDeleted(index + 1, index - change);
        }
    }

    private void addVisible(ExpandableRow parent) {
        for (int i = 0; i < parent.getChildrenCount(); i++) {
            ExpandableRow child = (ExpandableRow) parent.getChildAt(i);
            rows.add(child);
            if (child.expanded) {
                addVisible(child);
            }
        }
    }
}
