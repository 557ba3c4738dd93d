/*
 * Table model for a message set that combines local entries with inherited ones and marks
 * overridden rows with their own icon. Local rows come from the message set given by
 * setMessages(). Inherited rows come from the executable configuration of the project given by
 * setSource(). Each setter fires a full data change so the table re-reads both lists. New entries
 * are bound to the wizard's configuration, and the modification hook sets the wizard's modified
 * flag.
 */
package com.melmedor.resetmessages;

import com.melmedor.AppUi;
import com.melmedor.config.Project;
import com.melmedor.config.IdTextPair;
import com.melmedor.config.MessageSet;
import com.melmedor.wizard.Wizard;
import com.shared.ui.swing.table.OverridableTableModel;

import java.awt.Window;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class MessagesTableModel extends OverridableTableModel<IdTextPair> {
  private static final Icon icon = AppUi.EMPTY_ICON;
  private static final Icon overriddenIcon = AppUi.createIcon("overridden_16.png");

  private Project source;
  private MessageSet messages;
  private Window owner;
  private Wizard wizard;

  public MessagesTableModel(Window owner, Wizard wizard) {
    this.owner = owner;
    this.wizard = wizard;
  }

  public void setMessages(MessageSet messages) {
    this.messages = messages;
    fireTableDataChanged();
  }

  public void setSource(Project source) {
    this.source = source;
    fireTableDataChanged();
  }

  public void clear() {
  }

  @Override
  protected List<IdTextPair> getLocalEntries() {
    // Until setMessages() is called there are no local entries, and this is reported as null.
    if (messages == null) {
      return null;
    }
    return messages.getMessages();
  }

  @Override
  protected List<IdTextPair> getInheritedEntries() {
    if (source == null) {
      return null;
    }
    return source.getExeConfig().getMessageSet().getMessages();
  }

  @Override
  protected IdTextPair createEntry() {
    return new IdTextPair(wizard.getConfiguration(), "message");
  }

  @Override
  protected void markModified() {
    wizard.setModified(true);
  }

  @Override
  protected String getIdColumnName() {
    return "Id";
  }

  @Override
  protected String getValueColumnName() {
    return "Message";
  }

  @Override
  protected boolean validateValue(String value) {
    // Whitespace-only text counts as empty: the user is warned in the owner window and the edit is
    // rejected.
    if (value.trim().length() == 0) {
      AppUi.showMessage(owner, "Please enter a message.", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return true;
  }

  @Override
  protected Icon getDefaultIcon() {
    return icon;
  }

  @Override
  protected Icon getOverriddenIcon() {
    return overriddenIcon;
  }
}
