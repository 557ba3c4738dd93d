/*
 * Stand-in for the text surface of the commercial code editor: an RSyntaxTextArea whose key
 * presses go through its CodeEditor first and whose undo and redo use the document's undo manager.
 */
package com.jidesoft.editor;

import java.awt.event.KeyEvent;

import javax.swing.text.Document;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RUndoManager;

public class CodeEditorPainter extends RSyntaxTextArea {

	private final CodeEditor editor;

	CodeEditorPainter(CodeEditor editor) {
		this.editor = editor;
	}

	@Override
	protected Document createDefaultModel() {
		return new SyntaxDocument();
	}

	/** The document's undo manager records the edits, so the text area's own records none. */
	@Override
	protected RUndoManager createUndoManager() {
		return new RUndoManager(this) {
			@Override
			public void undoableEditHappened(javax.swing.event.UndoableEditEvent e) {
			}

			@Override
			public synchronized boolean addEdit(UndoableEdit edit) {
				return false;
			}
		};
	}

	private UndoManager undoManager() {
		UndoManager undoManager = ((SyntaxDocument)getDocument()).getUndoManager();
		return undoManager != null ? undoManager : new UndoManager();
	}

	@Override
	public boolean canUndo() {
		return undoManager().canUndo();
	}

	@Override
	public boolean canRedo() {
		return undoManager().canRedo();
	}

	@Override
	public void undoLastAction() {
		if (canUndo()) {
			undoManager().undo();
		}
	}

	@Override
	public void redoLastAction() {
		if (canRedo()) {
			undoManager().redo();
		}
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		editor.processKeyEvent(e);
	}

	void processKeyEventDefault(KeyEvent e) {
		super.processKeyEvent(e);
	}
}
