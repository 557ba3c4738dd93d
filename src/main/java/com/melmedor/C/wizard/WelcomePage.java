/*
 * First wizard page, with its header hidden, from which an existing configuration is opened or
 * reopened. Open shows a config file chooser and passes the file to loadConfig, and the Reopen
 * menu button lists recent files from a RecentFilesMenu built with this page. loadConfig asks the
 * wizard to save or discard the current project, loads the file, records it as recent and hands
 * the project to the wizard. It marks the project modified if loading upgraded it. Reopen is
 * enabled from the menu's item count, refreshed on each show and after each load.
 */
package com.melmedor.C.wizard;

import com.ui.swing.common.MenuButton;
import com.ui.swing.common.ComponentUtil;
import com.app.common.ui.Platform;
import com.jidesoft.swing.MultilineLabel;
import com.ui.swing.common.LabelPanel;
import com.melmedor.model.AppContext;
import com.melmedor.config.NewProjectSettings;
import com.melmedor.config.Project;
import com.melmedor.AppUi;
import com.melmedor.MelmeDorApplication;
import com.melmedor.ui.config.ConfigFileChooser;
import com.melmedor.recentfiles.RecentFilesMenu;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.jdom.JDOMException;

public class WelcomePage extends WizardStep {

    private static final String className = WelcomePage.class.getName();
    private static final String welcomeKey = "melmedor.wizard.welcome";
    private static final Icon reopenIcon = AppUi.createIcon("reopen_16.png");

    /**
     * Rebuilt by updateReopenButton; its component count decides whether Reopen is enabled.
     */
    private RecentFilesMenu recentConfigs;
    private JButton openButton;
    private MenuButton reopenButton;
    /**
     * Shows the loaded file's name; setConfigLabelText replaces its text.
     */
    private LabelPanel loadedConfigLabel;

    public WelcomePage(Wizard wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return welcomeKey;
    }

    public void setConfigLabelText(String value) {
        loadedConfigLabel.getLabel().setText(value);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == openButton) {
            chooseAndLoadConfig();
        } else {
            super.actionPerformed(event);
        }
    }

    @Override
    protected String getTitle() {
        return "Welcome to " + MelmeDorApplication.appName + "!";
    }

    @Override
    public void onShow() {
        super.onShow();
        updateReopenButton();
    }

    public void loadConfig(File configFile) {
        // A null file is ignored before any prompt.
        if (configFile == null) {
            return;
        }
        // When this returns false nothing is loaded, and the current project stays.
        if (!getWizard().confirmSaveOrDiscard()) {
            return;
        }
        Project configuration;
        try {
            // getPath returns the path as held by the File; it is not resolved to an absolute path
            // here.
            final String absolutePath = configFile.getPath();
            configuration = Project.load(absolutePath, new NewProjectSettings());
            // Recorded as recent only after Project.load succeeds, so a file that fails to load
            // never enters the list.
            AppContext.getInstance().addRecentFile(absolutePath);
        } catch (IOException ex) {
            AppUi.showMessage(getOwnerWindow(),
                    "There was an error loading " + configFile.getPath() + "\n" + ex.getMessage(),
                    JOptionPane.ERROR_MESSAGE);
            return;
        } catch (JDOMException ex) {
            AppUi.showMessage(getOwnerWindow(),
                    "The config file " + configFile.getPath() + " is invalid:\n" + ex.getMessage(),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        getWizard().setConfiguration(configuration);
        // An upgraded project is marked modified, so the upgrade counts as an unsaved change.
        if (configuration.wasUpgraded()) {
            getWizard().setModified(true);
        }
        // Rebuilt here because the loaded file was just added to the recent list.
        updateReopenButton();
    }

    public void updateReopenButton() {
        recentConfigs.rebuildItems();
        // Example: a count of 1 leaves Reopen disabled; 2 or more enables it.
        reopenButton.setEnabled(recentConfigs.getComponentCount() > 1);
    }

    @Override
    protected void build() {
        super.build();
        recentConfigs = new RecentFilesMenu(this);
        // The standard step header is hidden on this page.
        headerPanel.setVisible(false);
        openButton = ComponentUtil.prepareButton(new JButton("Open"));
        Platform.applyStyle(openButton);
        reopenButton = new MenuButton("Reopen", reopenIcon, recentConfigs);
        reopenButton.setHorizontalTextPosition(SwingConstants.LEFT);
        Platform.applyStyle(reopenButton);
        loadedConfigLabel = new LabelPanel(false);
        // Bold is derived from the panel's font and set on the inner label.
        loadedConfigLabel.getLabel().setFont(loadedConfigLabel.getFont().deriveFont(Font.BOLD));
        // An untitled project leaves the label empty; otherwise it shows the file name.
        if (!getConfig().isUntitled()) {
            loadedConfigLabel.getLabel().setText(getConfig().getFileName());
        }
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        openButton.addActionListener(this);
    }

    @Override
    protected JPanel buildPanel() {
        // The push gap moves the info panel to the bottom of the page.
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][]push[]"));
        panel.add(new MultilineLabel("With " + MelmeDorApplication.appName +
                ", you can produce windows executables to start up your " +
                "Java applications in a secure, professional and attractive way.\n\n" +
                "This wizard leads you step by step to collect all required " +
                "information to compile the executable. Press the help button at any time " +
                "to get more information and detailed instructions.\n"), "growx");
        panel.add(createOpenConfigPanel(), "growx");
        panel.add(new com.melmedor.config.view.WelcomeInfoPanel(this), "growx");
        return panel;
    }

    private JPanel createOpenConfigPanel() {
        final JPanel panel = createTitledPanel("Open Configuration",
                new MigLayout("insets 0", "[grow]", "[][]unrel[][]"));
        panel.add(new MultilineLabel("Click on [Open] to load an existing configuration. To try out " +
                MelmeDorApplication.appName + ", there are sample configuration files in the " +
                "demo subdirectory of the " + MelmeDorApplication.appName + " installation."), "growx");
        // split keeps the Open button and the loaded-file label on one row.
        panel.add(openButton, "newline, split");
        panel.add(loadedConfigLabel, "growx");
        panel.add(new MultilineLabel("Click on [Reopen] to open a previously saved or loaded configuration."),
                "newline, growx");
        panel.add(reopenButton, "newline");
        return panel;
    }

    /** loadConfig asks to save changes, after the file is chosen, as Reopen does. */
    private void chooseAndLoadConfig() {
        final File configFile = ConfigFileChooser.openConfigFile(getOwnerWindow());
        loadConfig(configFile);
    }

}
