package com.app.common.ui;

import javax.swing.JPopupMenu;

/** The right-click menu of an editor. */
public class EditorPopupMenu extends JPopupMenu {
}
