/*
 * Opens the URL held in the event's action command through install4j's Util.showUrl. If the
 * command is not a valid URL, the exception's stack trace is printed and nothing opens.
 */
package com.melmedor.ui.actions2;

import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;

public class OpenUrlAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Util.showUrl(new URL(e.getActionCommand()));
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
    }
}
