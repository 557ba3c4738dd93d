/*
 * Wizard step that picks the executable's message language and shows its messages in an editable
 * table. The table is filled from the resource bundle of the selected language. Changing the
 * language discards the project's customised messages, after asking if any exist. selectedLocale
 * remembers the language in effect, so a refused change can be undone. refresh reads the principal
 * language from the project, and save writes the combo's choice back as a language id.
 */
package com.melmedor.C.wizard;

import com.app.common.ui.Platform;
import com.melmedor.AppUi;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.config.LanguageRegistry.LanguageInfo;
import com.melmedor.config.Project;
import com.melmedor.config.IdTextPair;
import com.melmedor.config.MessageSet;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;
import com.melmedor.resetmessages.MessagesTableModel;
import com.melmedor.resetmessages.ResetMessagesDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MessagesPage extends WizardStep {
  private static final String className = MessagesPage.class.getName();
  private static final String bundleName = "melmedor.wizard.messages";

  private JComboBox languageCombo;
  private ResetMessagesDialog messageEditor;
  /**
   * The language the table currently shows. It is null until the first refresh, which makes
   * buildMessageList fall back to the default bundle during build.
   */
  private LanguageInfo selectedLocale;

  public MessagesPage(Wizard wizard) {
    super(wizard, className);
    initialize();
  }

  public String getPageId() {
    return bundleName;
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == languageCombo) {
      if (!confirmLocaleChange()) {
        // On a refused change, the combo is put back on the language still in effect.
        languageCombo.setSelectedItem(selectedLocale);
      } else {
        // On an accepted change, confirmLocaleChange has already cleared the custom messages and
        // rebuilt the table.
        getWizard().setModified(true);
      }
    } else {
      super.actionPerformed(e);
    }
  }

  protected String getTitle() {
    return "Configure messages of the executable";
  }

  protected void refresh() {
    super.refresh();
    Project project = getConfig();
    getMessagesTableModel().setSource(project);
    selectedLocale = project.getGeneralConfig().getLanguageSettings().getPrincipalLanguage().resolveLocale();
    // The listener is detached while the selection is set in code, so loading the project's
    // language doesn't run confirmLocaleChange or mark the wizard modified.
    languageCombo.removeActionListener(this);
    languageCombo.setSelectedItem(selectedLocale);
    languageCombo.addActionListener(this);
    getMessagesTableModel().setMessages(buildMessageList());
  }

  protected void save() {
    super.refresh();
    messageEditor.stopEditing();
    getConfig().getGeneralConfig().getLanguageSettings().getPrincipalLanguage().setLanguageId(((LanguageInfo)languageCombo.getSelectedItem()).getId());
  }

  protected void build() {
    super.build();
    LanguageInfo[] availableLocales = LanguageRegistry.getInstance().getLocales();
    languageCombo = new JComboBox(availableLocales);
    Dimension d = languageCombo.getPreferredSize();
    // Adds 20 pixels to the combo's computed preferred width.
    d.width = d.width + 20;
    languageCombo.setPreferredSize(d);
    Platform.adjustComboBox(languageCombo);
    // This must run before the next line, which reaches the table model through messageEditor.
    messageEditor = new ResetMessagesDialog(getOwnerWindow(), getWizard());
    getMessagesTableModel().setMessages(buildMessageList());
  }

  protected void registerListener() {
    super.registerListener();
    languageCombo.addActionListener(this);
  }

  protected JPanel buildPanel() {
    JPanel pan = new JPanel(new MigLayout("insets 0", "[grow]", "[][grow][]"));
    pan.add(new JLabel("Language: "), "split");
    pan.add(languageCombo);

    pan.add(messageEditor, "newline, grow");
    pan.add(new JLabel("Double-click on message column to edit a message."), "newline");
    return pan;
  }

  private boolean confirmLocaleChange() {
    LanguageInfo newLocale = (LanguageInfo)languageCombo.getSelectedItem();
    // Reselecting the language already in effect does not count as a change.
    if (newLocale == selectedLocale) {
      return false;
    }
    MessageSet currentMessageSet = getConfig().getExeConfig().getMessageSet();
    // The question is asked only when the project holds custom messages; with none, the switch
    // goes straight through.
    if (currentMessageSet.getMessages().size() > 0) {
      languageCombo.hidePopup();
      int r = AppUi.showOptionDialog(getOwnerWindow(), "All your changed messages will be lost. Continue?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE);
      // Only index 0, the "Yes" button, goes ahead; "No" or closing the question cancels the
      // change.
      if (r != 0) {
        return false;
      }
    }
    // Custom messages are cleared in place on the project's MessageSet, and the table is then
    // refilled from the new bundle.
    currentMessageSet.getMessages().clear();
    selectedLocale = newLocale;
    getMessagesTableModel().setMessages(buildMessageList());
    return true;
  }

  private MessageSet buildMessageList() {
    // A fresh set, separate from the project's, holding every key of the bundle paired with its
    // text, in the bundle's enumeration order.
    MessageSet ms =  new MessageSet(null);
    List<IdTextPair> msgs = ms.getMessages();
    ResourceBundle bundle;
    if (selectedLocale != null) {
      bundle = LanguageRegistry.getInstance().getBundle(selectedLocale.getId());
    } else {
      bundle = LanguageRegistry.getInstance().getDefaultBundle();
    }
    for (Enumeration e = bundle.getKeys(); e.hasMoreElements();) {
      String key = (String)e.nextElement();
      IdTextPair message = new IdTextPair(null, null);
      message.setId(key);
      message.setText(bundle.getString(key));
      msgs.add(message);
    }
    return ms;
  }

  private MessagesTableModel getMessagesTableModel() {
    return messageEditor.getTableModel();
  }
}
