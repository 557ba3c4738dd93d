/*
 * Builds a document-modal dialog with the message on top, the scrollable read-only details in the
 * middle, and the hint with a right-aligned Close button below. The setters fill these three parts
 * before the dialog is shown, and showing it packs it to fit them and centres it on its owner.
 */
package com.app.common.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** A modal dialog with a message, the details of an error and a hint. */
public class ErrorDialog extends JDialog {

	private final JLabel message = new JLabel();
	private final JLabel hint = new JLabel();
	private final JTextArea details = new JTextArea(12, 60);

	public static ErrorDialog create(Window parent) {
		return new ErrorDialog(parent);
	}

	public ErrorDialog(Component parent) {
		// A parent that is not itself a window is replaced by its window ancestor, which is null
		// when the component lies in no window.
		super(parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent), ModalityType.DOCUMENT_MODAL);
		details.setEditable(false);
		JButton close = new JButton("Close");
		close.addActionListener(e -> setVisible(false));
		JPanel south = new JPanel(new BorderLayout(0, 8));
		south.add(hint, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttons.add(close);
		south.add(buttons, BorderLayout.SOUTH);
		JPanel content = new JPanel(new BorderLayout(0, 8));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(message, BorderLayout.NORTH);
		content.add(new JScrollPane(details), BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		// Enter presses Close, so it hides the dialog.
		getRootPane().setDefaultButton(close);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void setHint(String text) {
		// The text is read as HTML, so any markup in it takes effect.
		hint.setText("<html>" + text + "</html>");
	}

	public void setDetails(String text) {
		details.setText(text);
		// Moves the caret back to the start, so the scroll pane shows the first line and not the
		// end.
		details.setCaretPosition(0);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Packing on each show sizes the dialog to whatever texts were set since it was last
			// shown.
			pack();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}
}
