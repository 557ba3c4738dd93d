/*
 * A label drawn as blue underlined text with a hand cursor; a mouse click runs the given action,
 * and that action's short description becomes the tooltip.
 */
package com.base.lib.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JLabel;

/** A label that looks like a hyperlink; a click fires the action. */
public class LinkLabel extends JLabel {

	public LinkLabel(String text, final Action action) {
		super("<html><u>" + text + "</u></html>");
		setForeground(Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The event's source is this label and its command is the plain text, without the
				// HTML wrapping.
				action.actionPerformed(new ActionEvent(LinkLabel.this, ActionEvent.ACTION_PERFORMED, text));
			}
		});
	}
}
