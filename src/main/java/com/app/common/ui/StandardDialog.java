/*
 * Subclasses supply the titles, the center component and optionally a size, and must call
 * initialize before the dialog is shown. The Close button, Enter and the window's close box all
 * hide the dialog and then call onClosed. The dialog is hidden rather than disposed, so it can be
 * shown again.
 */
package com.app.common.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A modal dialog with a header, a center component and a close button; subclasses call initialize. */
public abstract class StandardDialog extends JDialog {

	protected StandardDialog(ParentContext parent) {
		// The parent must be a Window, or the cast throws ClassCastException. Document modality
		// blocks the windows that share the dialog's top-level owner.
		super((Window)parent, ModalityType.DOCUMENT_MODAL);
	}

	protected StandardDialog(EditorContext parent) {
		super((Window)parent, ModalityType.DOCUMENT_MODAL);
	}

	protected abstract String getHeaderTitle();

	protected abstract String getDialogTitle();

	protected abstract JComponent createCenterComponent();

	protected int getDefaultWidth() {
		return 500;
	}

	protected int getDefaultHeight() {
		return 400;
	}

	/** Called each time the dialog is closed. */
	protected void onClosed() {
	}

	/**
	 * Calls the abstract getters, so any subclass fields they read must be set before this runs.
	 */
	protected void initialize() {
		setTitle(getDialogTitle());
		JLabel header = new JLabel(getHeaderTitle());
		header.setFont(header.getFont().deriveFont(Font.BOLD));
		JButton close = new JButton("Close");
		close.addActionListener(e -> close());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttons.add(close);
		JPanel content = new JPanel(new BorderLayout(0, 8));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(header, BorderLayout.NORTH);
		content.add(createCenterComponent(), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(close);
		// The close box goes through the listener below instead of the default action, so onClosed
		// runs for it as well.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		// A fixed size rather than pack: 500 by 400 unless a subclass overrides the getters.
		setSize(getDefaultWidth(), getDefaultHeight());
		setLocationRelativeTo(getOwner());
	}

	private void close() {
		setVisible(false);
		onClosed();
	}
}
