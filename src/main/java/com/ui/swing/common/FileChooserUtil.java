package com.ui.swing.common;

import com.shared.gui.swing.ExtendedFileChooser;
import com.shared.gui.swing.ExtensionFileFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/** Browse buttons and file or directory choosers. Every chooser returns null on cancel. */
public final class FileChooserUtil {

	private FileChooserUtil() {
	}

	public static JButton createBrowseButton() {
		return new JButton("...");
	}

	/** The field with the button at its right. */
	public static JComponent createFieldWithButton(JComponent field, JButton button) {
		JPanel panel = new JPanel(new BorderLayout(2, 0));
		panel.setOpaque(false);
		panel.add(field, BorderLayout.CENTER);
		panel.add(button, BorderLayout.EAST);
		return panel;
	}

	public static File chooseDirectory(Component parent, File start, String title) {
		return chooseDirectory(parent, start, title, null);
	}

	/** A null chooser means a new default one. */
	public static File chooseDirectory(Component parent, File start, String title, JFileChooser chooser) {
		// A passed-in chooser is reused; prepare resets its filters and multi-selection so earlier
		// calls leave no settings behind.
		chooser = prepare(chooser, start, title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return show(parent, chooser);
	}

	public static File chooseFile(Component parent, File start, String title, String[] extensions, String description) {
		return chooseFile(parent, start, title, extensions, description, null);
	}

	/** Extensions come without the dot. A null chooser means a new default one. */
	public static File chooseFile(Component parent, File start, String title, String[] extensions, String description,
			JFileChooser chooser) {
		chooser = prepare(chooser, start, title);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(new ExtensionFileFilter(extensions, description));
		return show(parent, chooser);
	}

	private static JFileChooser prepare(JFileChooser chooser, File start, String title) {
		if (chooser == null) {
			chooser = new ExtendedFileChooser();
		}
		// Removes filters added by earlier calls, so chooseDirectory ends up with none.
		chooser.resetChoosableFileFilters();
		chooser.setMultiSelectionEnabled(false);
		// A start file opens the chooser in its directory
		if (start != null && start.isFile()) {
			// A start that is a file preselects it and opens its directory.
			chooser.setSelectedFile(start);
		} else {
			// A null, directory or missing start goes here. With null the chooser opens the user's
			// default directory; a missing path makes it walk up to an existing parent.
			chooser.setCurrentDirectory(start);
		}
		chooser.setDialogTitle(title);
		return chooser;
	}

	private static File show(Component parent, JFileChooser chooser) {
		// Cancel, closing the dialog and errors all return null.
		return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
}
