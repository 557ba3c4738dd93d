package com.app.editor.code.completion;

import com.app.editor.code.engine.AnalysisService;
import com.app.editor.code.model.CompletionItem;
import com.zaldevex.editor.ScriptEditor;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The list of completion proposals below the caret. It never takes the focus: the editor's key
 * handler hands it the navigation keys, and accepting a proposal replaces the identifier before the
 * caret with the proposal's text.
 */
public class CompletionPopup {

	private final ScriptEditor editor;
	private final DefaultListModel<CompletionItem> model = new DefaultListModel<>();
	private final JList<CompletionItem> list = new JList<>(model);
	private JWindow window;

	public CompletionPopup(ScriptEditor editor) {
		this.editor = editor;
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The list is not focusable, so typing stays in the editor.
		list.setFocusable(false);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					accept();
				}
			}
		});
	}

	public void setCompletionProposals(List<CompletionItem> proposals) {
		// All proposals are replaced. The first is selected so accept works without navigating.
		model.clear();
		model.addAll(proposals);
		if (!proposals.isEmpty()) {
			list.setSelectedIndex(0);
			list.ensureIndexIsVisible(0);
		}
	}

	public boolean isPopupVisible() {
		return window != null && window.isVisible();
	}

	/** Shows the popup at the screen location, unless it has no proposals. */
	public void showPopup(int x, int y) {
		if (window == null) {
			// The window is made once, on the first show, and owned by the editor's window.
			window = new JWindow(SwingUtilities.getWindowAncestor(editor));
			// The window never takes focus from the editor.
			window.setFocusableWindowState(false);
			window.getContentPane().add(new JScrollPane(list));
			window.setSize(380, 200);
		}
		window.setLocation(x, y);
		// An empty list hides the window, even if it was showing.
		window.setVisible(!model.isEmpty());
	}

	public void cancel() {
		if (window != null) {
			window.setVisible(false);
		}
	}

	public void accept() {
		CompletionItem item = list.getSelectedValue();
		// The popup is hidden even when nothing is selected.
		cancel();
		if (item != null) {
			String text = editor.getText();
			int caret = editor.getCaretPosition();
			// Replaces from the identifier start to the caret. For example, with "pri" typed and
			// the proposal "println", the three letters give way to the whole word.
			int start = AnalysisService.identifierStart(text, caret);
			editor.getPainter().select(start, caret);
			editor.getPainter().replaceSelection(item.getReplacement());
		}
	}

	/** Runs the list's own action for a navigation key. */
	public void executeKeystroke(KeyStroke keyStroke) {
		// Looks up the binding the list would use if it had focus, since it never gets focus
		// itself.
		Object name = list.getInputMap(JComponent.WHEN_FOCUSED).get(keyStroke);
		Action action = name == null ? null : list.getActionMap().get(name);
		if (action != null) {
			// Keys without a binding are ignored. The binding name becomes the action command.
			action.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, name.toString()));
		}
	}
}
