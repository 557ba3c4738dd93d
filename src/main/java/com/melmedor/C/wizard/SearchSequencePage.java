/*
 * Wizard step that edits the ordered list of places where the generated executable looks for a
 * Java runtime. refresh loads the project's search sequence entries into the panel, and save
 * stores the panel's entries back into that list. Validation requires at least one entry. Any
 * change the panel reports as "configModified" marks the whole wizard as modified.
 */
package com.melmedor.C.wizard;

import com.jidesoft.swing.MultilineLabel;
import com.melmedor.AppUi;
import com.melmedor.config.JavaSettings;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;
import com.melmedor.searchsequence.SearchSequencePanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SearchSequencePage extends WizardStep {
  private static final String className = SearchSequencePage.class.getName();
  private static final String bundleName = "melmedor.wizard.searchSequence";
  private static final String dialogPrefix = "melmedor.wizard.dialogs.";


  private SearchSequencePanel sequencePanel;


  public SearchSequencePage(Wizard wizard) {
    super(wizard, className);
    initialize();
  }

  public String getPageId() {
    return bundleName;
  }

  protected String getTitle() {
    return "Configure search sequence";
  }

  protected void refresh() {
    super.refresh();
    JavaSettings javaSettings = getConfig().getJavaSettings();
    sequencePanel.loadEntries(javaSettings.getSearchSequence().getEntries());
  }

  protected void save() {
    super.refresh();
    JavaSettings javaSettings = getConfig().getJavaSettings();
    sequencePanel.storeEntries(javaSettings.getSearchSequence().getEntries());
  }

  public boolean validateInput() {
    // An empty sequence fails. If this step isn't on screen it is shown first, so the warning
    // refers to a visible list, which then gets the focus.
    if (sequencePanel.getEntryCount() == 0) {
      if (!isShowing()) {
        showStep("searchSequence");
      }
      AppUi.showMessage(getOwnerWindow(), "Please add at least one search sequence entry.", JOptionPane.WARNING_MESSAGE);
      sequencePanel.focusList();
      return false;
    }
    return true;
  }

  protected void build() {
    super.build();
    // The wizard is passed for three separate constructor parameters.
    sequencePanel = new SearchSequencePanel(this, dialogPrefix, getWizard(), getWizard(), getWizard());
  }

  protected void registerListener() {
    super.registerListener();    
    // Edits made inside the panel set the wizard's modified flag, which FinishPage checks before
    // enabling Save.
    sequencePanel.addPropertyChangeListener("configModified", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        getWizard().setModified(true);
      }
    });
  }

  protected JPanel buildPanel() {
    JPanel pan = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
    pan.add(new MultilineLabel("On the target system, the generated executable searches for a JRE or JDK in the following configurable order.\n\n" +
                                                    "Search sequence:"), "growx");
    pan.add(sequencePanel, "grow");
    return pan;
  }
}
