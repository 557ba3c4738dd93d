/*
 * Dialog that shows a ShortcutEditor over the shared shortcut schema so the key map can be edited,
 * and saves the shortcuts when it closes. Both the editor and the save go through ServiceLocator,
 * so they use the services last published by a BaseCodeEditor constructor. create picks the
 * constructor by parent type, and both constructors store the title before building the dialog,
 * since getHeaderTitle returns that field.
 */
package com.app.editor.ui;

import com.app.common.ui.EditorContext;
import com.app.common.ui.ParentContext;
import com.app.common.ui.StandardDialog;
import com.app.editor.ResourceLoader;
import com.app.editor.services.ServiceLocator;
import com.jidesoft.shortcut.ShortcutEditor;

import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JComponent;

@SuppressWarnings("serial")
public class KeymapDialog extends StandardDialog {
	private static final Icon FILTER_ICON = ResourceLoader.load("quickfilter_16.png");
	
	private static final int DEFAULT_WIDTH = 400;
	private static final int DEFAULT_HEIGHT = 600;
	
	private ShortcutEditor shortcutEditor;
	private String title;
	
	/**
	 * A parent that is a ParentContext takes the first branch; any other Window is cast to
	 * EditorContext, which throws ClassCastException if it is neither.
	 */
	public static KeymapDialog create(Window parent, String title) {
		if(parent instanceof ParentContext) {
			return new KeymapDialog((ParentContext) parent, title);
		} else {
			return new KeymapDialog((EditorContext) parent, title);
		}
	}
	
	private KeymapDialog(EditorContext parent, String title) {
		super(parent);
		init(title);
	}
	
	private KeymapDialog(ParentContext parent, String title) {
		super(parent);
		init(title);
	}

	private void init(String title) {
		this.title = title;
		initialize();
	}

	@Override
	protected String getHeaderTitle() {
		return title;
	}

	@Override
	protected String getDialogTitle() {
		return "Edit key map";
	}
	
	@Override
	protected JComponent createCenterComponent() {
		shortcutEditor = new ShortcutEditor(ServiceLocator.getServices().getShortcutSchemaManager(), true);
		shortcutEditor.getFilterField().setFilterIcon(FILTER_ICON);
		return shortcutEditor;
	}
	
	@Override
	protected void onClosed() {
		ServiceLocator.getServices().saveShortcuts();
		super.onClosed();
	}

	@Override
	protected int getDefaultWidth() {
		return DEFAULT_WIDTH;
	}

	@Override
	protected int getDefaultHeight() {
		return DEFAULT_HEIGHT;
	}
}
