package com.app.editor.ui.actions;

import com.jidesoft.editor.DefaultSettings;
import com.jidesoft.editor.action.DefaultInputHandler;
import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.Shortcut;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/**
 * An action on one editor. Its label is the name of its command in the shortcut schema, whose first
 * key is shown as the action's accelerator.
 */
public abstract class EditorAction<E> extends AbstractAction {

	private final E editor;

	protected EditorAction(E editor) {
		this.editor = editor;
	}

	public E getEditor() {
		return editor;
	}

	protected abstract String getLabel();

	/** Brings the enabled state up to date; the default keeps it. */
	public void updateState() {
	}

	/** Brings the selected state of the action's check box up to date; the default keeps it. */
	public void updateCheckBox(JCheckBoxMenuItem item) {
	}

	@Override
	public Object getValue(String key) {
		if (ACCELERATOR_KEY.equals(key)) {
			// The active schema is read on each request, so a schema change shows at once. Only
			// the first shortcut counts. The input handler must be a DefaultInputHandler and the
			// shortcut a KeyboardShortcut, or a cast fails.
			for (Shortcut shortcut : ((DefaultInputHandler)DefaultSettings.getDefaults().getInputHandler())
					.getShortcutSchemaManager().getActiveShortcutSchema().getShortcuts(getLabel())) {
				return ((KeyboardShortcut)shortcut).getKeyStroke();
			}
		}
		// With no shortcut for the label, the stored value is used.
		return super.getValue(key);
	}
}
