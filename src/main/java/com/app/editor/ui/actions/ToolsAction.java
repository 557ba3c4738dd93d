package com.app.editor.ui.actions;

import com.app.editor.ui.BaseCodeEditor;

/**
 * The editor's "Key Map" command in the tools menu.
 */
public class ToolsAction extends KeymapAction {
	public ToolsAction(BaseCodeEditor<?> editor) {
		// Same name, label and behaviour as KeymapAction. Only the class differs.
		super(editor);
	}
}
