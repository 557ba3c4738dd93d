package com.app.common.ui;

import javax.swing.JEditorPane;

/** A read-only HTML text in the label font, whose links fire hyperlink events. */
public class HtmlPane extends JEditorPane {

	public HtmlPane() {
		super("text/html", "");
		setEditable(false);
		setOpaque(false);
		// The HTML uses the component's own font and colour, not the HTML defaults.
		putClientProperty(HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
	}
}
