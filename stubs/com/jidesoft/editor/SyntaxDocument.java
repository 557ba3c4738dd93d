/*
 * Stand-in for the commercial code editor's document: an RSyntaxDocument that keeps an undo manager.
 */
package com.jidesoft.editor;

import javax.swing.undo.UndoManager;

import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;

public class SyntaxDocument extends RSyntaxDocument {

	private UndoManager undoManager;

	public SyntaxDocument() {
		super(SyntaxConstants.SYNTAX_STYLE_NONE);
	}

	/** Every later edit is recorded by the undo manager. */
	public void setUndoManager(UndoManager undoManager) {
		if (this.undoManager != null) {
			removeUndoableEditListener(this.undoManager);
		}
		this.undoManager = undoManager;
		addUndoableEditListener(undoManager);
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	/** The 0-based line of an offset. */
	public int getLineNumber(int offset) {
		return getDefaultRootElement().getElementIndex(offset);
	}
}
