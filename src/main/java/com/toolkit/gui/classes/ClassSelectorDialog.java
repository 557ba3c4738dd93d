package com.toolkit.gui.classes;

import com.app.common.ui.EditorContext;
import com.app.common.ui.ParentContext;
import com.shared.gui.swing.BaseDialog;
import com.shared.util.classpath.PathList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/** Lists the classes found on a class path and lets the user pick one. */
public abstract class ClassSelectorDialog extends BaseDialog {

	private DefaultListModel<ClassSelection> classListModel;
	private JList<ClassSelection> classList;
	private JLabel listLabel;
	private boolean accepted;

	protected ClassSelectorDialog(EditorContext owner) {
		super(owner);
	}

	protected ClassSelectorDialog(ParentContext owner) {
		super(owner);
	}

	/** Builds the dialog; subclasses call it once their fields are set. */
	protected void initDialog() {
		// selectClass uses classListModel, classList and listLabel, which are set only in
		// createControls.
		setUp();
	}

	protected boolean isMultiSelect() {
		return false;
	}

	/** Called after a scan; false ends the selection without showing the dialog. */
	protected boolean checkClassesAvailable() {
		return true;
	}

	protected ListModel<ClassSelection> getClassListModel() {
		return classListModel;
	}

	/**
	 * Scans the class path (with mainOnly, for classes with a main method), shows the list and
	 * returns the selected class, or null on cancel.
	 */
	protected ClassSelection selectClass(PathList classPath, ClassFinder finder, String title, String label, boolean mainOnly) {
		// Cleared first so that a repeated call does not keep the classes of the previous scan.
		classListModel.clear();
		for (String className : finder.findClasses(classPath, mainOnly)) {
			classListModel.addElement(new ClassSelection(className));
		}
		if (!checkClassesAvailable()) {
			return null;
		}
		setTitle(title);
		listLabel.setText(label);
		// On an empty list index 0 is out of range and JList ignores it, leaving no selection.
		classList.setSelectedIndex(0);
		// Reset on each call so that an earlier acceptance does not carry over.
		accepted = false;
		setBounds(getDialogBounds());
		// The result is read as soon as setVisible returns. Only validateAndClose sets accepted.
		setVisible(true);
		// In multi-select mode only the selected value with the lowest index is returned.
		return accepted ? classList.getSelectedValue() : null;
	}

	@Override
	protected void createControls() {
		classListModel = new DefaultListModel<>();
		classList = new JList<>(classListModel);
		// isMultiSelect is read only here; changing it later has no effect.
		classList.setSelectionMode(isMultiSelect() ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				: ListSelectionModel.SINGLE_SELECTION);
		listLabel = new JLabel();
	}

	@Override
	protected void addListeners() {
		classList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && classList.getSelectedValue() != null) {
					validateAndClose();
				}
			}
		});
	}

	@Override
	protected JComponent createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.add(listLabel, BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(classList);
		scrollPane.setPreferredSize(new Dimension(400, 300));
		panel.add(scrollPane, BorderLayout.CENTER);
		return panel;
	}

	@Override
	protected void validateAndClose() {
		// Set before the dialog closes, so selectClass sees it once setVisible returns.
		accepted = true;
		super.validateAndClose();
	}
}
