package com.shared.gui.swing;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import com.install4j.api.Util;

/** Opens a web address in the system browser. */
public class WebLinkAction extends AbstractAction {

	/** No icons of their own; subclasses may set them. */
	protected Icon smallIcon;
	protected Icon largeIcon;

	private final URL url;

	public WebLinkAction(URL url) {
		// The address text becomes the action's name.
		super(url.toString());
		this.url = url;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Util.showUrl(url);
	}
}
