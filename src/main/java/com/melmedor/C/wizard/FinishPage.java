/*
 * Closing wizard step shown after a successful compile. It offers to launch the built executable,
 * to save the project file, to restart the wizard on a fresh project, or to exit. actionPerformed
 * routes each button to its handler, and build relabels the Next and Cancel buttons to serve as
 * Restart and Exit. updateButtons recomputes whether Save is enabled and Run is visible from the
 * project and the wizard's modified flag. It runs on refresh, on show and after each successful
 * save.
 */
package com.melmedor.C.wizard;

import com.base.lib.gui.LinkLabel;
import com.jidesoft.swing.MultilineLabel;
import com.base.lib.os.SettingsDialogFactory;
import com.melmedor.AppUi;
import com.melmedor.MelmeDorApplication;
import com.melmedor.builder.LauncherBuilder;
import com.melmedor.model.AppContext;
import com.melmedor.model.AppMode;
import com.melmedor.config.NewProjectSettings;
import com.melmedor.config.Project;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;
import com.melmedor.ui.actions2.OpenWebsiteAction;
import com.melmedor.ui.config.ConfigFileChooser;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class FinishPage extends WizardStep {
  private static final String className = FinishPage.class.getName();
  private static final String bundleName = "melmedor.wizard.finish";
  private static final Icon BULLET_ICON = AppUi.createIcon("bullet_16.png");

  private LinkLabel iconExperienceLink;
  private LinkLabel installerLink;
  private JButton runButton;
  private JButton saveButton;
  private JButton saveAsButton;

  public FinishPage(Wizard wizard) {
    super(wizard, className);
    initialize();
  }

  public String getPageId() {
    return bundleName;
  }


  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == runButton) {
      runExecutable();
    } else if (source == saveButton) {
      saveConfig(false);
    } else if (source == saveAsButton) {
      saveConfig(true);
    } else if (source == nextButton) {
      try {
        // Restart goes ahead only when confirmSaveOrDiscard returns true. The new untitled project
        // then replaces the wizard's configuration before the welcome step is shown. Any exception
        // is printed and leaves the page as it is.
        if (getWizard().confirmSaveOrDiscard()) {
          Project project = Project.create(null, new NewProjectSettings());
          getWizard().setConfiguration(project);
          showStep("welcome");
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else if (source == cancelButton) {
      getWizardDialog().exit();
    } else {
      super.actionPerformed(e);
    }
  }

  protected void refresh() {
    super.refresh();
    updateButtons();
  }

  protected String getTitle() {
    return MelmeDorApplication.appName + " has finished";
  }


  protected void build() {
    super.build();
    previousButton.setEnabled(false);
    // The compile is done; Restart and Exit are the ways on.
    finishButton.setVisible(false);
    nextButton.setText("Restart");
    cancelButton.setText("Exit");
    runButton = new JButton("Click Here to Start the Application", AppUi.icon16);
    saveButton = new JButton("Save");
    // This is only the initial state. updateButtons also requires the modified flag and overrides
    // this value once it runs.
    saveButton.setEnabled(!getConfig().isUntitled());
    saveAsButton = new JButton("Save As");
    iconExperienceLink = new LinkLabel(MelmeDorApplication.ICON_EXPERIENCE_URL.toString(), new OpenWebsiteAction(MelmeDorApplication.ICON_EXPERIENCE_URL));
    installerLink = new LinkLabel(MelmeDorApplication.INSTALL4J_URL.toString(), new OpenWebsiteAction(MelmeDorApplication.INSTALL4J_URL));
  }

  protected void registerListener() {
    super.registerListener();
    runButton.addActionListener(this);
    saveButton.addActionListener(this);
    saveAsButton.addActionListener(this);
  }

  public void onShow() {
    updateButtons();
    super.onShow();
  }


  protected JPanel buildPanel() {
    JPanel pan = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][]para[][]"));
    pan.add(new MultilineLabel(MelmeDorApplication.appName + " has been completed successfully.\n\n" +
                                                    "The EXE for your Java application has been compiled and copied " +
                                                    "to the specified location."), "growx");
    pan.add(runButton);
    pan.add(buildSaveSection(), "growx");
    pan.add(buildTipsSection(), "growx");
    return pan;
  }

  private JPanel buildSaveSection() {
    JPanel pan = createTitledPanel("Save Configuration", new MigLayout("insets 0", "[grow]", "[][]"));
    pan.add(new MultilineLabel(
                               "Click on [Save] to save the previously opened configuration or [Save as] to save this configuration to a different file."
                             ), "growx");
    // split keeps Save As on the same row as Save.
    pan.add(saveButton, "newline, split");
    pan.add(saveAsButton);
    return pan;
  }

  private JPanel buildTipsSection() {
    JPanel pan = createTitledPanel("Further Tips", new MigLayout("insets 0", "[]unrel[grow]", "[][]para[][]"));
    addTip(pan, "To create a setup wizard for your application and to create launchers for other platforms, we recommend install4j. install4j is available at ",
           installerLink, true);
    addTip(pan, "For professional software icons, we recommend the IconExperience collection by Incors. Icons from the IconExperience are used by " + MelmeDorApplication.appName + ". Check out the IconExperience at", iconExperienceLink, false);
    return pan;
  }

  private void addTip(JPanel pan, String text, LinkLabel btn, boolean newLine) {
    // The bullet is top-aligned against text that may wrap over several lines. The first tip
    // passes true and stays on the current row. The second passes false, which adds newline so its
    // bullet starts the row after the first tip's link.
    pan.add(new JLabel(BULLET_ICON), "aligny top, " + (newLine ? "" : ", newline"));
    pan.add(new MultilineLabel(text), "growx");
    // The link gets its own row, and skip leaves the bullet column empty so the link lines up
    // under the text.
    pan.add(btn, "newline, skip");
  }


  /**
   * Returns false only when the chooser is dismissed or saving throws. A plain Save on an untitled
   * project returns true without writing anything, the same value as a real save. Example: Save As
   * to a chosen file writes it, adds it to the recent files, clears the modified flag, refreshes
   * the buttons and confirms with a message.
   */
  public boolean saveConfig(boolean saveAs) {
    File configFile;
    Project config = getConfig();
    if (saveAs) {
      // A null result from the chooser is caught below and returns false.
      configFile = ConfigFileChooser.saveConfigFile(getOwnerWindow());
    } else {
      if (config.isUntitled()) {
        return true;
      }
      configFile = new File(config.getProjectFilePath());
    }
    if (configFile == null) {
      return false;
    }
    try {
      config.save(configFile);
      AppContext.getInstance().addRecentFile(configFile.getPath());
      // The modified flag is cleared before updateButtons runs, so Save stays disabled until the
      // next change.
      getWizard().setModified(false);
      updateButtons();
    } catch (Exception e) {
      AppUi.showMessage(getOwnerWindow(), "Error saving " + configFile.toString() + "\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    AppUi.showMessage(getOwnerWindow(), "The configuration has been saved to " + configFile.toString(), JOptionPane.INFORMATION_MESSAGE);
    return true;
  }

  private void runExecutable() {
    String[] command;
    File outputFile = LauncherBuilder.getExeFile(getConfig());
    try {
      // If canonicalization fails, the original path is run unchanged.
      outputFile = outputFile.getCanonicalFile();
    } catch (IOException e) {
    }
    // Console launchers are started through the command that createConsoleCommand builds around
    // the exe path; all other modes run the exe directly. exec does not wait for the process, so
    // only a failure to start is reported.
    if (getConfig().getExeConfig().getApplicationType() == AppMode.CONSOLE) {
      command = SettingsDialogFactory.createConsoleCommand(outputFile.toString());
    } else {
      command = new String[]{outputFile.toString()};
    }
    try {
      Runtime.getRuntime().exec(command);
    } catch (IOException e) {
      AppUi.showMessage(getWizardDialog(), "The execution of " + outputFile.toString() + "\nhas failed.", JOptionPane.ERROR_MESSAGE);
    }
  }

  private void updateButtons() {
    // Save needs both a file to write to and unsaved changes. Run is shown only on Windows and
    // only for console or GUI launchers.
    saveButton.setEnabled(!getConfig().isUntitled() && getWizard().isModified());
    AppMode mode = getConfig().getExeConfig().getApplicationType();
    runButton.setVisible(SettingsDialogFactory.isWindows() && (mode == AppMode.CONSOLE
                                                                                 || mode == AppMode.GUI));
  }
}
