/*
 * Exercises two wizard pages with the Gui helper. On the splash options page, the text-line
 * position dialog moves the status line with key presses and asks on closing whether to keep the
 * new positions. On the messages page, the override table records edited texts in the executable's
 * message set and removes them on reset. Each question is answered by a handler registered just
 * before the action that raises it.
 */
package com.melmedor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melmedor.C.wizard.SplashScreenOptionsPage;
import com.melmedor.config.IdTextPair;
import com.melmedor.resetmessages.MessagesTableModel;
import com.melmedor.resetmessages.ResetMessagesDialog;
import com.melmedor.textline.DraggableLabel;
import com.melmedor.textline.TextLinePanel;
import com.melmedor.textline.TextLinePositionDialog;
import com.melmedor.wizard.Wizard;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

/** The splash options page's visual text-line positioning and the messages page's override table. */
public class TextLineAndMessagesTest {

	/**
	 * Set by each test; close() disposes it.
	 */
	private Wizard wizard;

	@After
	public void close() throws Exception {
		Gui.dispose(wizard);
	}

	@Test
	public void movedTextLinesAreSavedOnlyWhenTheUserSaysYes() throws Exception {
		wizard = Gui.openWizard(Wizard.splashScreenOptionsStepId);
		SplashScreenOptionsPage page = Gui.find(wizard.getContentPane(), SplashScreenOptionsPage.class, Component::isShowing);
		// find returns the first match in component order, so status is the first text-line panel
		// and version is the next one that is not it.
		TextLinePanel status = Gui.find(page, TextLinePanel.class, p -> true);
		TextLinePanel version = Gui.find(page, TextLinePanel.class, p -> p != status);
		// Known starting positions make the key moves checkable.
		Gui.onEdt(() -> {
			status.setXValue(20);
			status.setYValue(30);
			version.setXValue(50);
			version.setYValue(60);
			return null;
		});
		moveStatusLineAndClose(page, status, version, "No");
		// Answering No keeps both lines where they were.
		assertEquals("20/30 50/60", positions(status, version));
		moveStatusLineAndClose(page, status, version, "Yes");
		// Answering Yes keeps the move: right by one gives x 21 and Ctrl+Down by ten gives y 40,
		// while the version line stays put.
		assertEquals("21/40 50/60", positions(status, version));
	}

	@Test
	public void editedMessagesOverrideTheDefaultsUntilReset() throws Exception {
		wizard = Gui.openWizard(Wizard.messagesStepId);
		ResetMessagesDialog editor = Gui.find(wizard.getContentPane(), ResetMessagesDialog.class, Component::isShowing);
		MessagesTableModel model = editor.getTableModel();
		JTable table = Gui.find(editor, JTable.class, t -> true);
		List<IdTextPair> overrides = wizard.getConfiguration().getExeConfig().getMessageSet().getMessages();
		// In row 0, column 0 holds an icon, column 1 the message id and column 2 the text.
		String id = (String)model.getValueAt(0, 1);
		Object defaultIcon = model.getValueAt(0, 0);

		AtomicReference<String> message = new AtomicReference<>();
		Gui.answerNextDialog("OK", message);
		Gui.onEdt(() -> {
			// Blank text is refused with a message, and no override is added.
			table.setValueAt("  ", 0, 2);
			return null;
		});
		assertEquals("Please enter a message.", message.get());
		assertEquals(0, overrides.size());

		Gui.onEdt(() -> {
			table.setValueAt("Changed", 0, 2);
			return null;
		});
		assertEquals(1, overrides.size());
		assertEquals(id + "=Changed", overrides.get(0).getId() + "=" + overrides.get(0).getText());
		assertEquals("Changed", model.getValueAt(0, 2));
		// An overridden row shows a different icon object from the default one.
		assertNotSame(defaultIcon, model.getValueAt(0, 0));
		assertTrue(wizard.isModified());

		// Closing the question about another language keeps the edited messages.
		Gui.onNextDialog(d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		// Picking the other index guarantees the selection really changes, whichever entry was
		// selected.
		Gui.onEdt(() -> {
			JComboBox<?> languages = Gui.find(wizard.getContentPane(), JComboBox.class, Component::isShowing);
			languages.setSelectedIndex(languages.getSelectedIndex() == 0 ? 1 : 0);
			return null;
		});
		assertEquals(1, overrides.size());

		// Reset answered No keeps the override; Yes clears it and restores the identical default
		// icon object.
		reset(editor, "No");
		assertEquals(1, overrides.size());
		reset(editor, "Yes");
		assertEquals(0, overrides.size());
		assertSame(defaultIcon, model.getValueAt(0, 0));
	}

	/** Moves the status line right by one and down by ten with the keys, then closes the dialog and answers. */
	private void moveStatusLineAndClose(SplashScreenOptionsPage page, TextLinePanel status, TextLinePanel version,
			String answer) throws Exception {
		// Registered before the dialog is created, so the position dialog is the next new dialog.
		// Inside it, the answer is registered before the closing event so that the question raised
		// on closing gets answered.
		Gui.onNextDialog(d -> {
			DraggableLabel label = Gui.find(d, DraggableLabel.class, l -> l.getText().contains("Status"));
			press(label, KeyEvent.VK_RIGHT, 0);
			press(label, KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK);
			Gui.answerNextDialog(answer, null);
			d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		});
		Gui.onEdt(() -> {
			// A blank 300 by 200 image serves as the splash background; setVisible returns once
			// the queued handler has closed the dialog.
			Dialog dialog = TextLinePositionDialog.create(page, new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB),
					status, version);
			dialog.setVisible(true);
			dialog.dispose();
			return null;
		});
	}

	/**
	 * Calls the component's key listeners directly, so no keyboard focus is needed; each event
	 * carries the given modifiers and no character.
	 */
	private static void press(Component c, int key, int modifiers) {
		for (java.awt.event.KeyListener listener : c.getKeyListeners()) {
			listener.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, key,
					KeyEvent.CHAR_UNDEFINED));
		}
	}

	/**
	 * Registers the answer before clicking Reset, which asks for confirmation.
	 */
	private void reset(ResetMessagesDialog editor, String answer) throws Exception {
		Gui.answerNextDialog(answer, null);
		Gui.onEdt(() -> {
			Gui.click(editor, "Reset");
			return null;
		});
	}

	private static String positions(TextLinePanel status, TextLinePanel version) {
		return status.getXValue() + "/" + status.getYValue() + " " + version.getXValue() + "/" + version.getYValue();
	}
}
