/*
 * Stand-in for the commercial shortcut library's editor: a filterable table of the active schema's
 * commands and keys. A key pressed in the key field goes to the selected command with "Assign";
 * "Remove" takes the command's keys away. A schema that is not editable is first copied into an
 * editable one with it as parent, which becomes the active schema.
 */
package com.jidesoft.shortcut;

import com.jidesoft.swing.LabeledTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class ShortcutEditor extends JPanel {

	private final ShortcutSchemaManager manager;
	private final FilterField filterField = new FilterField();
	private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Command", "Shortcuts"}, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private final JTable table = new JTable(model);
	private final JTextField keyField = new JTextField(16);
	private KeyStroke keyStroke;

	/** With copySchema false, a schema that is not editable is only shown. */
	public ShortcutEditor(ShortcutSchemaManager manager, boolean copySchema) {
		super(new BorderLayout(0, 6));
		this.manager = manager;
		TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<>(model);
		table.setRowSorter(sorter);
		filterField.getTextField().getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			public void changedUpdate(DocumentEvent e) {
				sorter.setRowFilter(RowFilter.regexFilter("(?i)" + java.util.regex.Pattern.quote(filterField.getText())));
			}
		});
		keyField.setEditable(false);
		keyField.setFocusTraversalKeysEnabled(false);
		keyField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				keyStroke = KeyStroke.getKeyStrokeForEvent(e);
				keyField.setText(new KeyboardShortcut(keyStroke).toString());
				e.consume();
			}
		});
		JButton assign = new JButton("Assign");
		assign.addActionListener(e -> {
			if (keyStroke != null) {
				change(keyStroke);
			}
		});
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> change(null));
		boolean editable = copySchema || manager.getActiveShortcutSchema().isEditable();
		assign.setEnabled(editable);
		remove.setEnabled(editable);
		JPanel keyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		keyPanel.add(keyField);
		keyPanel.add(assign);
		keyPanel.add(remove);
		add(filterField, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(keyPanel, BorderLayout.SOUTH);
		refresh();
	}

	public FilterField getFilterField() {
		return filterField;
	}

	/** Gives the selected command the key stroke as its only shortcut, or none when it is null. */
	private void change(KeyStroke newKey) {
		int row = table.getSelectedRow();
		if (row < 0) {
			return;
		}
		ShortcutSchema schema = manager.getActiveShortcutSchema();
		if (!schema.isEditable()) {
			schema = new ShortcutSchema(schema.getName() + " (custom)", schema);
			manager.addShortcutSchema(schema);
			manager.setActiveShortcutSchema(schema.getName());
		}
		List<Shortcut> shortcuts = new ArrayList<>();
		if (newKey != null) {
			shortcuts.add(new KeyboardShortcut(newKey));
		}
		int modelRow = table.convertRowIndexToModel(row);
		schema.setShortcuts((String)model.getValueAt(modelRow, 0), shortcuts);
		refresh();
		row = table.convertRowIndexToView(modelRow);
		table.getSelectionModel().setSelectionInterval(row, row);
	}

	private void refresh() {
		model.setRowCount(0);
		ShortcutSchema schema = manager.getActiveShortcutSchema();
		for (String command : schema.getCommands()) {
			StringBuilder keys = new StringBuilder();
			for (Shortcut shortcut : schema.getShortcuts(command)) {
				keys.append(keys.length() > 0 ? ", " : "").append(shortcut);
			}
			model.addRow(new Object[] {command, keys.toString()});
		}
	}

	/** The field whose text filters the commands. */
	public static class FilterField extends LabeledTextField {
		public void setFilterIcon(Icon icon) {
			setIcon(icon);
		}
	}
}
