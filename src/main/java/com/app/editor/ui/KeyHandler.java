/*
 * Key-press hook for BaseCodeEditor; returning true consumes the event.
 */
package com.app.editor.ui;

import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;

public interface KeyHandler {
	boolean handleKey(KeyEvent e) throws BadLocationException;
}
