/*
 * Panel that edits the message table and can reset it to defaults, passing its owner window and
 * wizard to the table model it creates.
 */
package com.melmedor.resetmessages;

import com.melmedor.AppUi;
import com.melmedor.wizard.Wizard;
import com.shared.ui.swing.table.OverridableTablePanel;

import java.awt.Window;

import javax.swing.JOptionPane;

public class ResetMessagesDialog extends OverridableTablePanel<MessagesTableModel> {
  private Window owner;
  private Wizard wizard;

  public ResetMessagesDialog(Window owner, Wizard wizard) {
    this.owner = owner;
    this.wizard = wizard;

    // Runs only after both fields are set, because the overrides below read owner and wizard.
    init();
  }

  @Override
  protected boolean confirmReset() {
    // Index 0 is the first option, "Yes"; any other return value declines the reset.
    return AppUi.showOptionDialog(owner, "Really reset all messages to default?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) == 0;
  }

  @Override
  protected MessagesTableModel createTableModel() {
    return new MessagesTableModel(owner, wizard);
  }
}
