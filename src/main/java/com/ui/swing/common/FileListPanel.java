package com.ui.swing.common;

import com.shared.gui.swing.ExtendedFileChooser;
import com.toolkit.gui.swing.ListEditor;

import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** A list of file or directory paths; Add opens a chooser. */
public abstract class FileListPanel extends ListEditor<String> {

	private File lastDirectory;

	public FileListPanel(JComponent parent) {
		// ListEditor's constructor calls getElementName, and so getEntryLabel, before this class's
		// fields are set; lastDirectory is still null then.
		super(parent);
	}

	public void setEntries(List<String> entries) {
		// A load is not a user change, so markModified is not called.
		loadEntries(entries);
	}

	public List<String> getEntries() {
		return getElements();
	}

	@Override
	protected void addNewElement() {
		handleAdd();
	}

	/** Chooses files (or directories) and adds each. */
	protected void handleAdd() {
		JFileChooser chooser = createChooser();
		chooser.setFileSelectionMode(getEntryType());
		// Directory lists return false here, which removes the accept-all filter.
		chooser.setAcceptAllFileFilterUsed(acceptsFiles());
		if (getFileFilter() != null) {
			chooser.setFileFilter(getFileFilter());
		}
		chooser.setDialogTitle("Choose " + getEntryName());
		// On the first add lastDirectory is null, so the chooser opens the user's default
		// directory.
		chooser.setCurrentDirectory(getLastDirectory());
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// Handles both single and multi-selection; the chooser from createChooser decides which.
		File[] files = chooser.isMultiSelectionEnabled() ? chooser.getSelectedFiles() : new File[] {chooser.getSelectedFile()};
		for (File file : files) {
			// Remembers the parent of each chosen file, so the last one wins. It uses the file as
			// chosen, before conversion.
			if (file.getParentFile() != null) {
				setLastDirectory(file.getParentFile());
			}
			addFile(convertSelectedFile(file));
		}
	}

	protected void addFile(File file) {
		addElement(file.getPath());
		// addElement does not mark the list modified, so this does.
		markModified();
		updateActions();
	}

	/** The name of one entry, for the chooser's title. */
	protected String getEntryName() {
		return getEntryLabel(false);
	}

	protected String getEntryLabel(boolean plural) {
		return plural ? "files" : "file";
	}

	@Override
	protected String getElementName(boolean plural) {
		return getEntryLabel(plural);
	}

	/** The chooser's selection mode: JFileChooser.FILES_ONLY or DIRECTORIES_ONLY. */
	protected int getEntryType() {
		return JFileChooser.FILES_ONLY;
	}

	protected FileFilter getFileFilter() {
		return null;
	}

	protected File getLastDirectory() {
		return lastDirectory;
	}

	protected void setLastDirectory(File directory) {
		lastDirectory = directory;
	}

	protected JFileChooser createChooser() {
		return new ExtendedFileChooser();
	}

	protected File convertSelectedFile(File selectedFile) {
		return selectedFile;
	}

	/** False for lists of directories: the chooser then offers no "all files" filter. */
	protected boolean acceptsFiles() {
		return true;
	}
}
