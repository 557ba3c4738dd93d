/*
 * Stand-in for the commercial code editor's token marker: tells the editor how to colour its text,
 * handed on to an RSyntaxTextArea token maker.
 */
package com.jidesoft.editor.tokenmarker;

import org.fife.ui.rsyntaxtextarea.TokenMaker;

public abstract class TokenMarker {

	public abstract TokenMaker createTokenMaker();
}
