/*
 * Stand-in for the commercial grid library's sortable table, which no registry serves.
 * Only the members that this tree calls, on plain Swing (TableRowSorter), written from their callers.
 */
package com.jidesoft.grid;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.event.RowSorterEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/** A JTable sorted by clicks on its header; renderers registered in CellRendererManager come first. */
public class SortableTable extends JTable {

    public SortableTable() {
        setSortable(true);
    }

    public SortableTable(TableModel model) {
        super(model);
        setSortable(true);
    }

    public SortableTable(TableModel model, TableColumnModel columns) {
        super(model, columns);
        setSortable(true);
    }

    public SortableTable(TableModel model, TableColumnModel columns, ListSelectionModel selection) {
        super(model, columns, selection);
        setSortable(true);
    }

    public SortableTable(int rows, int columns) {
        super(rows, columns);
        setSortable(true);
    }

    public SortableTable(Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
        setSortable(true);
    }

    public SortableTable(Vector<? extends Vector> rows, Vector<?> columnNames) {
        super(rows, columnNames);
        setSortable(true);
    }

    public void setSortable(boolean sortable) {
        setAutoCreateRowSorter(sortable);
        if (!sortable) {
            setRowSorter(null);
        }
    }

    @Override
    public void setRowSorter(RowSorter<? extends TableModel> sorter) {
        super.setRowSorter(sorter);
        if (sorter != null) {
            sorter.addRowSorterListener(e -> {
                if (e.getType() == RowSorterEvent.Type.SORTED) {
                    sortChanged(new SortEvent(this));
                }
            });
        }
    }

    /** Called after the rows were sorted. */
    public void sortChanged(SortEvent event) {
    }

    @Override
    public TableCellRenderer getDefaultRenderer(Class<?> columnClass) {
        for (Class<?> type = columnClass; type != null; type = type.getSuperclass()) {
            TableCellRenderer renderer = CellRendererManager.getRenderer(type);
            if (renderer != null) {
                return renderer;
            }
            if (defaultRenderersByColumnClass.get(type) != null) {
                break;
            }
        }
        return super.getDefaultRenderer(columnClass);
    }
}
