package com.shared.ui.swing.table;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A table of an OverridableTableModel with a Reset button. The constructor builds nothing:
 * subclasses set their fields and then call init.
 */
public abstract class OverridableTablePanel<M extends OverridableTableModel<?>> extends JPanel {

	private M tableModel;
	private JTable table;

	protected OverridableTablePanel() {
		super(new BorderLayout(0, 5));
	}

	protected void init() {
		tableModel = createTableModel();
		table = new JTable(tableModel);
		// These widths assume the model has at least three columns; with fewer, getColumn throws.
		table.getColumnModel().getColumn(0).setMaxWidth(24);
		table.getColumnModel().getColumn(1).setPreferredWidth(120);
		table.getColumnModel().getColumn(2).setPreferredWidth(360);
		JButton resetButton = new JButton("Reset");
		resetButton.addActionListener(e -> {
			if (confirmReset()) {
				// Ending the edit first keeps the open editor from writing its old value back into
				// the table after the reset.
				stopEditing();
				tableModel.reset();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttonPanel.add(resetButton);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	protected abstract M createTableModel();

	protected abstract boolean confirmReset();

	public M getTableModel() {
		return tableModel;
	}

	/** Ends an edit in progress and keeps its value. */
	public void stopEditing() {
		// Only valid after init; before it the table is null.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}
}
