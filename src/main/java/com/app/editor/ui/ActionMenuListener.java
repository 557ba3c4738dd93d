/*
 * Refreshes editor actions just before a popup menu appears: it asks each EditorAction found on
 * the popup's items to update its state and syncs check boxes with their action, while hiding and
 * cancelling do nothing.
 */
package com.app.editor.ui;

import com.app.editor.ui.actions.EditorAction;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ActionMenuListener implements PopupMenuListener {
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		updateMenuItems((JPopupMenu) e.getSource());
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	/**
	 * Only direct children of the popup are visited, so items inside a nested JMenu are not
	 * refreshed; non-menu components and items whose action is not an EditorAction are skipped.
	 */
	private void updateMenuItems(JPopupMenu editMenu) {
		for(Component c : editMenu.getComponents()) {
			if(c instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) c;
				Action action = item.getAction();
				if(action instanceof EditorAction) {
					EditorAction<?> editorAction = (EditorAction<?>) action;
					editorAction.updateState();
					if(item instanceof JCheckBoxMenuItem) {
						editorAction.updateCheckBox((JCheckBoxMenuItem) item);
					}
				}
			}
		}
	}
}
