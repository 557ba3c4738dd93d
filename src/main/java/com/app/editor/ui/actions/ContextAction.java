package com.app.editor.ui.actions;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * A command for all editors of a kind: it runs the action that getAction gives for the editor that
 * the event comes from (the source or its ancestor, else the focus owner's), if that is enabled.
 */
public abstract class ContextAction<C> extends AbstractAction {

	/**
	 * Needed at run time, since C is erased and cannot be tested with instanceof.
	 */
	private final Class<C> contextClass;

	protected ContextAction(Class<C> contextClass) {
		this.contextClass = contextClass;
	}

	protected abstract Action getAction(C context);

	public void actionPerformed(ActionEvent e) {
		// A source that is not a component, such as a timer, falls back to the focus owner.
		C context = find(e.getSource() instanceof Component ? (Component)e.getSource() : null);
		if (context == null) {
			context = find(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
		}
		Action action = context == null ? null : getAction(context);
		// A missing or disabled action is skipped without notice.
		if (action != null && action.isEnabled()) {
			action.actionPerformed(e);
		}
	}

	private C find(Component component) {
		// The component itself counts before its ancestors.
		if (contextClass.isInstance(component)) {
			return contextClass.cast(component);
		}
		// getAncestorOfClass gives null when no ancestor matches.
		return component == null ? null : contextClass.cast(SwingUtilities.getAncestorOfClass(contextClass, component));
	}
}
