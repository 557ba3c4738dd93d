/*
 * A web link action whose name and tooltip both contain the application name. Its icons come from
 * the inherited smallIcon and largeIcon fields, and the large one is stored under the plain key
 * "largeIcon".
 */
package com.melmedor.ui.actions2;

import com.shared.gui.swing.WebLinkAction;
import com.melmedor.MelmeDorApplication;

import java.net.URL;

import javax.swing.Action;

public class OpenWebsiteAction extends WebLinkAction {

    public OpenWebsiteAction(URL url) {
        super(url);
        putValue(Action.NAME, MelmeDorApplication.appName + " on the web");
        putValue(Action.SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(Action.SHORT_DESCRIPTION, "Connects you to the " + MelmeDorApplication.appName + " web site");
    }
}
