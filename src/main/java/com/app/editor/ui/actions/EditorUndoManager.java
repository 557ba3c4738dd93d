package com.app.editor.ui.actions;

import com.app.editor.ui.BaseCodeEditor;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoManager;

/** Records the edits of an editor and has it update its undo and redo actions after each change. */
public class EditorUndoManager extends UndoManager {

	private final BaseCodeEditor<?> editor;

	public EditorUndoManager(BaseCodeEditor<?> editor) {
		this.editor = editor;
	}

	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		// The manager records the edit first, so the editor reads the new undo and redo state when
		// it updates its actions.
		super.undoableEditHappened(e);
		editor.updateUndoAndRedo();
	}

	@Override
	public synchronized void undo() {
		// Same order here: undo runs before the editor refreshes its undo and redo actions.
		super.undo();
		editor.updateUndoAndRedo();
	}

	@Override
	public synchronized void redo() {
		super.redo();
		editor.updateUndoAndRedo();
	}
}
