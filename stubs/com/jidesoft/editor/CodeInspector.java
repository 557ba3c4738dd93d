/*
 * Stand-in for the commercial code editor's inspector interface: looks at the editor's text and
 * puts markers into its marker model. The event is null when the inspection is not caused by an edit.
 */
package com.jidesoft.editor;

import com.jidesoft.editor.marker.MarkerModel;

import javax.swing.event.DocumentEvent;

public interface CodeInspector {
	void inspect(CodeEditor editor, DocumentEvent event, MarkerModel markers);
}
