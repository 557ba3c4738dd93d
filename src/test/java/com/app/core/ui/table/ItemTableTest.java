/*
 * Drives the example frame's item table from the test thread and checks how expansion, edits,
 * validation and keys behave. Every step that touches Swing runs on the event dispatch thread
 * through edt or call, and both block until that step is done. setUp builds and shows the frame,
 * then waits until the table owns the keyboard focus. The key tests need that focus because press
 * sends each key to whatever component holds it. The validate helper closes the modal message
 * dialog and keeps its message in shownMessage, so the tests can check the text.
 */
package com.app.core.ui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.core.ui.table.example.ItemTableExample;
import com.app.core.ui.table.example.ItemTableExample.Variable;
import com.app.core.ui.table.example.ItemTableExample.VariablePanel;
import com.app.core.ui.table.example.ItemTableExample.VariableSelection;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The item table as the example program joins it: expansion, edits, validation and keys. */
public class ItemTableTest {
	private JFrame frame;
	private VariableSelection selection;
	private ExpandableTable<Variable> table;
	/**
	 * Message taken from the last dialog that validate closed; it stays null when
	 * validateSelection showed no dialog.
	 */
	private Object shownMessage;

	@Before
	public void setUp() throws Exception {
		edt(() -> {
			frame=ItemTableExample.createFrame();
			// The example puts the VariableSelection first in the content pane; the key test reads
			// the button panel from index 1.
			selection=(VariableSelection)frame.getContentPane().getComponent(0);
			table=selection.getTable();
			frame.setVisible(true);
			table.requestFocus();
		});
		// Focus is granted asynchronously after requestFocus, so the test polls for it instead of
		// asserting right away.
		waitFor(() -> focusOwner() == table);
	}

	@After
	public void tearDown() throws Exception {
		edt(() -> frame.dispose());
	}

	@Test
	public void selectedRowOpensEditorWhoseEditsMarkItemsChangedAndValidateShowsError() throws Exception {
		select(1);
		VariablePanel panel=panel();
		assertTrue(table.isExpanded(1));
		assertSame(table,panel.getParent());
		assertEquals("LANG",panel.nameField.getText());
		assertFalse(selection.isItemsChanged());

		// The item already carries the new name right after setText, with no separate commit, so
		// the panel writes each edit straight through to its item.
		edt(() -> panel.nameField.setText("LANGUAGE"));
		assertEquals("LANGUAGE",selection.getItems().get(1).getName());
		assertTrue(selection.isItemsChanged());

		// Row 2's item has the value "no name" and an empty name, so validation fails there,
		// selects and expands that row, and shows the error in both the panel and the dialog.
		assertFalse(validate());
		assertEquals(2,table.getSelectedRow());
		assertTrue(table.isExpanded(2));
		assertEquals("Enter a name",panel().errorLabel.getText());
		assertEquals("The variable with the value \"no name\" has no name.",shownMessage);

		// panel() is read again because the open panel now belongs to row 2, not to row 1.
		edt(() -> panel().nameField.setText("EMPTY"));
		assertTrue(validate());
		assertNull(shownMessage);
	}

	@Test
	public void onlyOneRowIsExpandedAndTheClosedPanelIsReleased() throws Exception {
		select(0);
		VariablePanel first=panel();
		select(3);
		assertFalse(table.isExpanded(0));
		assertTrue(table.isExpanded(3));
		// A collapsed row goes back to the table's default height.
		assertEquals(table.getRowHeight(),table.getRowHeight(0));
		assertNull(first.getValue());
		assertFalse(SwingUtilities.isDescendingFrom(first,table));
		// Counts RowPanel children to show that opening row 3 removed row 0's panel instead of
		// leaving it hidden in the table.
		int panels=0;
		for (Component child:table.getComponents()) {
			panels+=(child instanceof RowPanel) ? 1 : 0;
		}
		assertEquals(1,panels);
		// the released panel no longer listens to its former item
		edt(() -> selection.getItems().get(0).setName("OTHER"));
		edt(() -> first.release());
		// The direct setName on the model item and the second release call must not raise the
		// changed flag.
		assertFalse(selection.isItemsChanged());
	}

	@Test
	public void validateJumpsToTheFirstInvalidItemAndAppliesTheOpenEdit() throws Exception {
		select(3);
		edt(() -> panel().nameField.setText(""));
		// The empty name typed in row 3 is applied before the scan, but row 2 comes first and is
		// also invalid, so the selection stops at 2.
		assertFalse(validate());
		assertEquals(2,table.getSelectedRow());
		assertEquals("Enter a name",panel().errorLabel.getText());

		edt(() -> panel().nameField.setText("FIXED"));
		// With row 2 fixed, the scan reaches row 3, whose applied empty name now fails, and the
		// dialog names that item by its value.
		assertFalse(validate());
		assertEquals(3,table.getSelectedRow());
		assertEquals("Enter a name",panel().errorLabel.getText());
		assertEquals("The variable with the value \"-Xmx512m\" has no name.",shownMessage);

		edt(() -> panel().nameField.setText("APP_OPTS"));
		assertTrue(validate());
		assertNull(shownMessage);
	}

	@Test
	public void tabEntersThePanelEscapeReturnsAndF2OpensTheSelectedRow() throws Exception {
		select(0);
		// Tab with an open panel moves focus into the panel's name field rather than to the next
		// component.
		press(KeyEvent.VK_TAB);
		waitFor(() -> focusOwner() == panel().nameField);
		press(KeyEvent.VK_ESCAPE);
		waitFor(() -> focusOwner() == table);

		edt(() -> selection.collapseAll());
		assertFalse(table.isExpanded(0));
		// F2 expands the selected row 0 and moves focus into its name field.
		press(KeyEvent.VK_F2);
		assertTrue(table.isExpanded(0));
		waitFor(() -> focusOwner() == panel().nameField);
		press(KeyEvent.VK_ESCAPE);
		waitFor(() -> focusOwner() == table);

		// with no open panel Tab moves on to the next component
		edt(() -> selection.collapseAll());
		// The validate button is the first child of the panel that sits second in the content
		// pane.
		JButton validate=(JButton)((JPanel)frame.getContentPane().getComponent(1)).getComponent(0);
		press(KeyEvent.VK_TAB);
		waitFor(() -> focusOwner() == validate);

		// F2 with no selection opens nothing
		edt(() -> {
			table.clearSelection();
			table.requestFocus();
		});
		waitFor(() -> focusOwner() == table);
		// With no selected row F2 has nothing to open, so no child panel appears.
		press(KeyEvent.VK_F2);
		assertNull(table.getChildPanel());
	}

	private VariablePanel panel() {
		return (VariablePanel)table.getChildPanel();
	}

	private void select(int row) throws Exception {
		edt(() -> table.changeSelection(row,0,false,false));
	}

	/** Runs validateSelection; a timer closes its message dialog and keeps the message. */
	private boolean validate() throws Exception {
		shownMessage=null;
		// A Swing Timer fires on the event dispatch thread, and the modal dialog pumps events
		// while validateSelection blocks inside call, so this timer can close the dialog and let
		// the call return.
		Timer closer=new Timer(50,event -> {
			for (Window window:Window.getWindows()) {
				if ((window instanceof JDialog) && window.isShowing()) {
					// A JOptionPane dialog has the option pane as the first child of its content
					// pane, and getMessage gives its text.
					shownMessage=((JOptionPane)((JDialog)window).getContentPane().getComponent(0)).getMessage();
					window.dispose();
				}
			}
		});
		closer.start();
		try {
			return call(() -> selection.validateSelection());
		} finally {
			// Stops the timer even when validateSelection throws, so it cannot close dialogs in
			// later steps.
			closer.stop();
		}
	}

	private void press(int keyCode) throws Exception {
		edt(() -> {
			Component owner=focusOwner();
			// Sends a single KEY_PRESSED straight to the focus owner, with no typed or released
			// event, so the handlers under test have to react to the press alone.
			owner.dispatchEvent(new KeyEvent(owner,KeyEvent.KEY_PRESSED,System.currentTimeMillis(),0,keyCode,KeyEvent.CHAR_UNDEFINED));
		});
	}

	private static Component focusOwner() {
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
	}

	private static void waitFor(BooleanSupplier condition) throws Exception {
		// Makes at most 100 tries 30 ms apart, about three seconds, and reads the condition on the
		// event dispatch thread each time.
		for (int i=0;i < 100;i++) {
			if (call(() -> condition.getAsBoolean())) {
				return;
			}
			Thread.sleep(30);
		}
		// The message names the current focus owner because most waits in these tests are for
		// focus.
		throw new AssertionError("condition not met; focus is on "+focusOwner());
	}

	private static void edt(Runnable runnable) throws Exception {
		// invokeAndWait blocks until the runnable has finished and reports an exception it throws
		// as an InvocationTargetException.
		SwingUtilities.invokeAndWait(runnable);
	}

	private static <T> T call(Callable<T> callable) throws Exception {
		// A one-element array carries the result out of the lambda, because the lambda cannot
		// assign a local variable.
		Object[] result=new Object[1];
		edt(() -> {
			try {
				result[0]=callable.call();
			} catch (Exception e) {
				// Checked exceptions are wrapped so the Runnable may throw them; invokeAndWait
				// then passes them on to the caller.
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T value=(T)result[0];
		return value;
	}
}
