/*
 * Stand-in for the commercial code editor's marker area: RSyntaxTextArea's error strip beside the
 * editor, a tick with a tooltip for each marker; a click goes to its line.
 */
package com.jidesoft.editor.marker;

import com.jidesoft.editor.CodeEditor;

import org.fife.ui.rsyntaxtextarea.ErrorStrip;

public class MarkerArea extends ErrorStrip {

	public MarkerArea(CodeEditor editor) {
		super(editor.getPainter());
		editor.setMarkerArea(this);
	}
}
