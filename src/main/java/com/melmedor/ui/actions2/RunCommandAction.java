/*
 * Passes the event's action command to SettingsDialogFactory.execute, with two empty strings as
 * the other arguments. Any exception is shown as an error message that has no parent window.
 */
package com.melmedor.ui.actions2;

import com.base.lib.os.SettingsDialogFactory;
import com.melmedor.AppUi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class RunCommandAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            SettingsDialogFactory.execute(e.getActionCommand(), "", "");
        } catch (Exception ex) {
            AppUi.showMessage(null, ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
