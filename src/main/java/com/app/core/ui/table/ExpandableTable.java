/*
 * A one-column JIDE hierarchical table in which selecting a row expands it and shows one child
 * panel that the selector builds for that row's item. The component factory creates and binds the
 * panel on expansion. On collapse it moves focus out of the panel, releases and unbinds it, then
 * clears the field, so childPanel holds a panel only from creation to destruction. Key bindings
 * let Tab enter the expanded panel and let the start-editing key expand the selected row.
 */
package com.app.core.ui.table;

import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;

import java.awt.Component;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.FocusManager;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ExpandableTable<E> extends HierarchicalTable {
	private SelectionBase<E> selector;
	private ItemTableModel<E> model;
	private RowPanel<E> childPanel;
	private DefaultFocusTraversalPolicy focusPolicy;

	public ExpandableTable(SelectionBase<E> selector,ItemTableModel<E> model) {
		this.selector=selector;
		this.model=model;
		this.setModel(model);
		initialize();
	}

	public void saveExpanded() {
		// Release runs on the open panel without collapsing the row, and ChildRowPanel uses it to
		// report edits to the selector. With no selection or no panel, nothing happens.
		if ((this.getSelectedRow() > -1) && (this.childPanel != null)) {
			this.childPanel.release();
		}
	}

	public RowPanel<E> getChildPanel() {
		return this.childPanel;
	}

	public SelectionBase<E> getSelector() {
		return this.selector;
	}

	private void initialize() {
		this.focusPolicy=new DefaultFocusTraversalPolicy();
		this.setHierarchicalColumn(-1);
		this.setSingleExpansion(true);
		this.setShowGrid(false);
		// A zero-size header hides the column header.
		this.getTableHeader().setPreferredSize(new Dimension(0,0));
		this.setRowAutoResizes(true);
		this.getColumnModel().getColumn(0).setCellRenderer(this.selector.createCellRenderer());
		// Single selection, so there is at most one selected row and one expanded panel.
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setComponentFactory(new HierarchicalTableComponentFactory() {
			@Override
			public Component createChildComponent(HierarchicalTable table,Object value,int row) {
				@SuppressWarnings("unchecked")
				final E item=(E)value;
				ExpandableTable.this.childPanel=ExpandableTable.this.selector.createChildPanel(item);
				ExpandableTable.this.childPanel.bind(item);
				return ExpandableTable.this.childPanel;
			}

			@Override
			public void destroyChildComponent(HierarchicalTable table,Component component,int row) {
				Component focusOwner=FocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
				// Focus inside the panel goes back to the table first, so it is not left on a
				// component that is about to be removed.
				if ((focusOwner != null) && (SwingUtilities.isDescendingFrom(focusOwner,ExpandableTable.this.childPanel))) {
					table.requestFocus();
				}
				ExpandableTable.this.childPanel.release();
				// Binding null detaches a ChildRowPanel's listener from its item before the
				// reference is dropped.
				ExpandableTable.this.childPanel.bind(null);
				ExpandableTable.this.childPanel=null;
			}
		});
		this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				int row=ExpandableTable.this.getSelectedRow();
				if (row != -1) {
					// The row below the selection is repainted before expanding. Single expansion
					// means expanding this row collapses any other.
					ExpandableTable.this.model.updateNextRow(row);
					ExpandableTable.this.expandRow(row);
				}
			}
		});
		this.getActionMap().put("selectNextColumnCell",new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (ExpandableTable.this.childPanel != null) {
					// Tab moves into the expanded panel's first focusable component. With no
					// panel, or nothing focusable in it, normal forward traversal runs.
					Component firstComponent=ExpandableTable.this.focusPolicy.getFirstComponent(ExpandableTable.this.childPanel);
					if (firstComponent != null) {
						firstComponent.requestFocus();
						return;
					}
				}
				KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
			}
		});
		this.getActionMap().put("selectPreviousColumnCell",new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
			}
		});
		// With no selection getSelectedRow is -1, no row expands and no panel takes the focus.
		this.getActionMap().put("startEditing",new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				int row=ExpandableTable.this.getSelectedRow();
				if (!ExpandableTable.this.isExpanded(row)) {
					ExpandableTable.this.expandRow(row);
				}
				if (ExpandableTable.this.childPanel != null) {
					ExpandableTable.this.childPanel.requestFocus();
				}
			}
		});
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		if ((this.getParent() instanceof JViewport)) {
			// The table fills the viewport only when the viewport is taller than the rows. With a
			// viewport of 400 and a preferred height of 250 this gives true, and the table is 400
			// high. With a preferred height of 600 it gives false and the table scrolls.
			return this.getParent().getHeight() > this.getPreferredSize().height;
		}
		return false;
	}
}
