/*
 * Adapts AbstractSelection to an ExpandableTable: the selection's row operations map onto the
 * table's selection model and the item model's change events. createComponents builds the model
 * and the table before calling the superclass, so the table exists before the superclass's
 * component setup runs. Subclasses supply the cell renderer and the child panel for each item.
 */
package com.app.core.ui.table;

import com.app.core.ui.AbstractSelection;

import java.awt.Component;
import java.awt.Point;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public abstract class SelectionBase<E> extends AbstractSelection<E> implements ListSelectionListener {
	private ExpandableTable<E> table;
	private ItemTableModel<E> model;

	public SelectionBase(Component view) {
		super(view);
	}

	protected abstract TableCellRenderer createCellRenderer();
	protected abstract RowPanel<E> createChildPanel(E item);

	public ExpandableTable<E> getTable() {
		return this.table;
	}

	public void selectItem(E item) {
		// An item absent from the list gives -1 and is ignored. Otherwise its row is selected,
		// which expands it, and scrolled into view.
		int index=getItems().indexOf(item);
		if (index > -1) {
			this.table.getSelectionModel().setSelectionInterval(index, index);
			this.table.scrollRectToVisible(this.table.getCellRect(index, 0, true));
		}
	}

	@Override
	protected void fireDataChanged() {
		this.model.fireTableDataChanged();
	}

	@Override
	protected JComponent getView() {
		return this.table;
	}

	@Override
	protected int getSelectedIndex() {
		return this.table.getSelectedRow();
	}

	@Override
	protected void selectIndex(int index) {
		selectRow(index,true);
	}

	@Override
	protected int[] getSelectedIndices() {
		return this.table.getSelectedRows();
	}

	@Override
	protected void selectRow(int row,boolean single) {
		// The single flag is not consulted, and the selection is always one row.
		this.table.getSelectionModel().setSelectionInterval(row,row);
	}

	@Override
	protected void fireRowRemoved(int row) {
		this.model.fireTableRowsDeleted(row, row);
	}

	@Override
	protected void fireRowInserted(E item,int index) {
		this.model.fireTableRowsInserted(index, index);
	}

	@Override
	protected int rowAtPoint(Point point) {
		return this.table.rowAtPoint(point);
	}

	protected boolean isChildExpandable(E value) {
		// By default every row reports a child panel.
		return true;
	}

	@Override
	protected List<E> getItems() {
		return super.getItems();
	}

	@Override
	protected void configureScrollPane(JScrollPane scrollPane) {
		super.configureScrollPane(scrollPane);
		scrollPane.getViewport().setBackground(UIManager.getColor("Table.background"));
	}

	@Override
	protected void createComponents() {
		this.model=new ItemTableModel<E>(this);
		this.table=new ExpandableTable<E>(this,this.model);
		super.createComponents();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		// The selector listens to the same selection model as the table's own listener that
		// expands rows.
		this.table.getSelectionModel().addListSelectionListener(this);
	}

	public void refreshData() {
		this.model.fireTableDataChanged();
	}

	public void saveExpandedRow() {
		getTable().saveExpanded();
	}

	public void collapseAll() {
		this.table.collapseAllRows();
	}
}
