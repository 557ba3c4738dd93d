/*
 * Builds a frame with four example variables in a VariableSelection, a Validate button and a
 * status label. Each Variable fires a property change when its name or value is set, and its
 * validate method reports an error when the name is blank. VariableSelection creates a
 * VariablePanel whose text fields write every edit back to the item and then call refreshRow. The
 * status label shows "Items changed" when the selection fires itemsChanged, and "All items are
 * valid" when validateSelection returns true.
 */
package com.app.core.ui.table.example;

import com.app.core.model.ValidatableItem;
import com.app.core.model.ValidationResult;
import com.app.core.ui.table.ChildRowPanel;
import com.app.core.ui.table.RowPanel;
import com.app.core.ui.table.SelectionBase;
import com.app.core.ui.table.ValidatingSelectionBase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the item table as a host program uses it: environment variables in a one-column table, the
 * selected one opens its editor; "Validate" jumps to the first variable without a name.
 */
public class ItemTableExample {
	public static void main(String[] args) {
		// The frame is built on the event thread, where Swing components must be created.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				createFrame().setVisible(true);
			}
		});
	}

	public static JFrame createFrame() {
		JFrame frame=new JFrame("Item table example");
		final VariableSelection selection=new VariableSelection(frame);
		selection.addItem(new Variable("JAVA_HOME","/usr/lib/jvm/java-17"));
		selection.addItem(new Variable("LANG","en_US.UTF-8"));
		// This variable's name is empty, so it fails validate and gives the Validate button
		// something to report.
		selection.addItem(new Variable("","no name"));
		selection.addItem(new Variable("APP_OPTS","-Xmx512m"));
		final JLabel status=new JLabel(" ");
		// Nothing resets the label, so it keeps whichever message was set last.
		selection.addPropertyChangeListener("itemsChanged",event -> status.setText("Items changed"));
		JButton validate=new JButton("Validate");
		validate.addActionListener(event -> {
			// Only a true result changes the status text; on false the label keeps its text.
			if (selection.validateSelection()) {
				status.setText("All items are valid");
			}
		});
		JPanel buttons=new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(validate);
		buttons.add(status);
		frame.getContentPane().add(selection,BorderLayout.CENTER);
		frame.getContentPane().add(buttons,BorderLayout.SOUTH);
		// Closing disposes only this frame and does not call System.exit.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(420,360);
		return frame;
	}

	public static class Variable implements ValidatableItem {
		/**
		 * Notifies the listeners added through this item. PropertyChangeSupport skips a change
		 * whose old and new values are equal and non-null.
		 */
		private final PropertyChangeSupport support=new PropertyChangeSupport(this);
		private String name;
		private String value;

		public Variable(String name,String value) {
			this.name=name;
			this.value=value;
		}

		public String getName() {
			return this.name;
		}

		public void setName(String name) {
			String old=this.name;
			this.name=name;
			this.support.firePropertyChange("name",old,name);
		}

		public String getValue() {
			return this.value;
		}

		public void setValue(String value) {
			String old=this.value;
			this.value=value;
			this.support.firePropertyChange("value",old,value);
		}

		@Override
		public void addPropertyChangeListener(PropertyChangeListener listener) {
			this.support.addPropertyChangeListener(listener);
		}

		@Override
		public void removePropertyChangeListener(PropertyChangeListener listener) {
			this.support.removePropertyChangeListener(listener);
		}

		@Override
		public ValidationResult validate() {
			// A name of only blanks counts as missing: for example, " " trims to "" and fails.
			if (this.name.trim().isEmpty()) {
				// The first argument is the error shown at the item. The second is the user
				// message, which names the value because there is no name to refer to.
				return new ValidationResult("Enter a name","The variable with the value \""+this.value+"\" has no name.");
			}
			return ValidationResult.VALID;
		}

		@Override
		public String toString() {
			// For example, "JAVA_HOME = /usr/lib/jvm/java-17".
			return this.name+" = "+this.value;
		}
	}

	public static class VariableSelection extends ValidatingSelectionBase<Variable> {
		public VariableSelection(Component view) {
			super(view);
		}

		@Override
		protected TableCellRenderer createCellRenderer() {
			// DefaultTableCellRenderer shows a cell value through its toString, which for a
			// Variable is name = value.
			return new DefaultTableCellRenderer();
		}

		@Override
		protected ChildRowPanel<Variable> createChildPanel(Variable item) {
			// Makes a new panel on each call, tied to this selection. The item is not passed in;
			// the panel reads it later through getValue.
			return new VariablePanel(this);
		}
	}

	/**
	 * Editor of one variable: name and value fields that write to the item, and a line for its error.
	 * The fields are made in createEditor, which runs in the RowPanel constructor.
	 */
	public static class VariablePanel extends ChildRowPanel<Variable> {
		/**
		 * These fields must not get initializers. They would run after the super constructor that
		 * calls createEditor and would reset the fields.
		 */
		public JTextField nameField;
		JTextField valueField;
		public JLabel errorLabel;
		/**
		 * True while refresh fills the fields, so the document listeners ignore those changes.
		 */
		boolean loading;

		public VariablePanel(SelectionBase<Variable> selector) {
			super(selector);
		}

		@Override
		protected JComponent createEditor() {
			this.nameField=styleComponent(new JTextField());
			this.valueField=styleComponent(new JTextField());
			this.errorLabel=styleComponent(new JLabel());
			// Two columns, label then field. The error label takes the fifth cell, alone on a
			// third row.
			JPanel editor=new JPanel(new GridLayout(0,2,4,2));
			editor.setOpaque(false);
			editor.add(styleComponent(new JLabel("Name")));
			editor.add(this.nameField);
			editor.add(styleComponent(new JLabel("Value")));
			editor.add(this.valueField);
			editor.add(this.errorLabel);
			// One listener class serves both fields; its flag picks which property of the item it
			// writes.
			this.nameField.getDocument().addDocumentListener(new Edit(true));
			this.valueField.getDocument().addDocumentListener(new Edit(false));
			return editor;
		}

		@Override
		protected void refresh() {
			// Runs the base refresh first, then loads the current item into the fields.
			super.refresh();
			// Filling the fields is not an edit of the item.
			this.loading=true;
			this.nameField.setText(getValue().getName());
			this.valueField.setText(getValue().getValue());
			// Cleared right away, so typing from now on is written to the item again.
			this.loading=false;
			// A refresh clears any earlier error.
			this.errorLabel.setText(null);
		}

		@Override
		public void showError(String error) {
			this.errorLabel.setText(error);
			// Focus goes to the name field, the only field that validate checks.
			this.nameField.requestFocusInWindow();
		}

		private class Edit implements DocumentListener {
			private final boolean name;

			Edit(boolean name) {
				this.name=name;
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				// Insertions and removals take the same path. The whole field text is copied each
				// time, so the kind of change does not matter.
				changedUpdate(event);
			}

			@Override
			public void removeUpdate(DocumentEvent event) {
				changedUpdate(event);
			}

			@Override
			public void changedUpdate(DocumentEvent event) {
				Variable item=getValue();
				// A null item means the panel has nothing to edit. setText removes the old text
				// before inserting the new, so without the loading flag the item would briefly get
				// an empty value and fire two changes.
				if ((item != null) && !VariablePanel.this.loading) {
					if (this.name) {
						item.setName(VariablePanel.this.nameField.getText());
					} else {
						item.setValue(VariablePanel.this.valueField.getText());
					}
					// Runs after every edit written to the item, so the row can follow the fields
					// as the user types.
					refreshRow();
				}
			}
		}
	}
}
