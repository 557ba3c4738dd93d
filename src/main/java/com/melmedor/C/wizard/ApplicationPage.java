/*
 * Wizard page that edits the application name, the distribution source directory and the
 * executable directory, and adapts its layout to the project type. refresh copies values from the
 * GeneralConfig and ExeConfig into the fields and subscribes to the ExeConfig "type" property, so
 * a type change reaches propertyChange and then updateForType. Directory edits are stored eagerly:
 * pressing Enter in a directory field, or picking a folder with a browse button, validates the
 * value and, if it passes, stores both directories at once through saveDirectories. save stores
 * the directories and the trimmed application name.
 */
package com.melmedor.C.wizard;

import com.melmedor.AppUi;
import com.melmedor.config.ExeConfig;
import com.melmedor.config.GeneralConfig;
import com.melmedor.config.Project;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;
import com.melmedor.builder.FileUtils;
import com.ui.swing.common.FileChooserUtil;
import com.jidesoft.swing.MultilineLabel;
import com.commons.core.swing.ExtendedTextField;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ApplicationPage extends WizardStep implements PropertyChangeListener {
    private static final String CLASS_NAME = ApplicationPage.class.getName();
    private static final String PAGE_ID = "melmedor.wizard.application";

    private JTextField appNameField;
    private JTextField sourceDirField;
    private JButton sourceDirButton;
    private MultilineLabel generalNote;
    private JTextField outputDirField;
    private JButton outputDirButton;
    private MultilineLabel outputNote;
    /**
     * These labels are fields because updateForType relabels the source label and hides the output
     * label. Both are assigned inside createDirectoriesPanel, not in build.
     */
    private JLabel sourceDirLabel;
    private JLabel outputDirLabel;

    public ApplicationPage(Wizard wizardFrame) {
        super(wizardFrame, CLASS_NAME);
        initialize();
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the project type property is handled. The new value is cast to Integer and unboxed,
        // so the event must carry a non-null Integer.
        if (evt.getPropertyName().equals("type")) {
            updateForType((Integer) evt.getNewValue());
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == outputDirButton) {
            browseOutputDirectory();
        } else if (source == sourceDirButton) {
            browseSourceDirectory();
        } else if (source == sourceDirField) {
            // Pressing Enter in a directory field validates it and saves both directories at once.
            // An invalid entry leaves the stored configuration unchanged.
            if (validateSourceDirectory()) {
                saveDirectories();
            }
        } else if (source == outputDirField) {
            if  (validateOutputDirectory()) {
                saveDirectories();
            }
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public boolean validateInput() {
        String tabId = "application";

        // The checks run in order and stop at the first failure, so only one warning is shown:
        // source field non-empty, name non-empty, source directory exists, then the executable
        // directory rules.
        return checkNotEmpty(tabId, sourceDirField, "distribution source directory")
                && checkNotEmpty(tabId, appNameField, "name of your application") && validateSourceDirectory()
                && validateOutputDirectory();
    }

    @Override
    protected String getTitle() {
        return "Configure application";
    }

    @Override
    protected void refresh() {
        super.refresh();
        Project projectInfo = getConfig();
        GeneralConfig generalConfig = projectInfo.getGeneralConfig();
        appNameField.setText(generalConfig.getApplicationName(false));
        sourceDirField.setText(generalConfig.getBaseDirectory());
        ExeConfig options = projectInfo.getExeConfig();
        outputDirField.setText(options.getExecutableDirectory(false));
        // This subscription keeps the labels and the executable-directory row in step with the
        // project type while the page stays open.
        options.addPropertyChangeListener("type", this);

        updateForType(options.getProjectType());
    }

    @Override
    public void onShow() {
        super.onShow();
        // The type is applied again each time the page is shown, because it may have changed on
        // another page since the last refresh.
        updateForType(getConfig().getExeConfig().getProjectType());
    }

    @Override
    protected void save() {
        super.refresh();
        // Directories are stored through the same helper the eager saves use, so both paths store
        // identical trimmed values.
        saveDirectories();
        getConfig().getGeneralConfig().setApplicationName(appNameField.getText().trim());
    }

    /**
     * Both directories are written together, even when only one field changed, so the config
     * always matches the current text of both fields.
     */
    private void saveDirectories() {
        Project projectInfo = getConfig();
        projectInfo.getGeneralConfig().setBaseDirectory(sourceDirField.getText().trim());
        projectInfo.getExeConfig().setExecutableDirectory(outputDirField.getText().trim());
    }

    @Override
    protected void build() {
        super.build();
        appNameField = new ExtendedTextField();
        sourceDirField = new ExtendedTextField();
        sourceDirButton =  FileChooserUtil.createBrowseButton();
        generalNote = new MultilineLabel();
        outputDirField = new ExtendedTextField();
        outputDirButton =  FileChooserUtil.createBrowseButton();
        outputNote = new MultilineLabel("The generated executable will be copied to the executable "
                + "directory. The executable directory must be below the distribution source directory. If "
                + "the executable directory is left empty, it will be the same as the distribution source directory.");
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        sourceDirButton.addActionListener(this);
        outputDirButton.addActionListener(this);
        sourceDirField.addActionListener(this);
        outputDirField.addActionListener(this);
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", ""));

        panel.add(createGeneralPanel(), "growx");
        panel.add(createDirectoriesPanel(), "growx");

        return panel;
    }

    private JPanel createGeneralPanel() {
        JPanel panel = createTitledPanel("General", new MigLayout("insets 0", "[][grow]","[]"));
        panel.add(new JLabel("Short name of your application:"));
        panel.add(appNameField, "growx");
        return panel;
    }

    private JPanel createDirectoriesPanel() {
        // The executable-directory components use hidemode 2, so when updateForType hides them
        // they collapse to zero size with zero gaps instead of leaving an empty row.
        JPanel panel = createTitledPanel("Directories", new MigLayout("insets 0", "[][grow]","[][][][]"));
        panel.add(sourceDirLabel = new JLabel("Distribution source directory:"));
        panel.add(FileChooserUtil.createFieldWithButton(sourceDirField, sourceDirButton), "growx");
        // skip leaves the label column empty, so the note lines up under the field rather than
        // under the label.
        panel.add(generalNote, "newline, skip, growx");
        panel.add(outputDirLabel = new JLabel("Executable directory:"), "newline, hidemode 2");
        panel.add(FileChooserUtil.createFieldWithButton(outputDirField, outputDirButton), "growx, hidemode 2");
        panel.add(outputNote, "newline, skip, growx, hidemode 2");
        return panel;
    }

    private void browseSourceDirectory() {
        // The chooser starts in the last remembered directory. The parent of the chosen folder is
        // remembered, so the next browse opens beside it.
        File chooseFile = FileChooserUtil.chooseDirectory(getOwnerWindow(), getLastDirectory(), "Choose distribution source directory");
        if (chooseFile != null) {
            setLastDirectory(chooseFile.getParentFile());
            sourceDirField.setText(chooseFile.toString());
            if (validateSourceDirectory()) {
                saveDirectories();
            }
        }
    }

    private void browseOutputDirectory() {
        // The directories are saved first, so the base directory used as the chooser's start point
        // reflects the current source field text rather than the last stored value.
        saveDirectories();
        File chooseFile = FileChooserUtil.chooseDirectory(getOwnerWindow(), FileUtils.getBaseDirectory(getConfig()), "Choose output directory");
        if (chooseFile != null) {
            // The chosen folder is converted with makeRelative before it is shown, then checked
            // the same way as typed input.
            File outputDir = getConfig().makeRelative(chooseFile);
            outputDirField.setText(outputDir.toString());
            if (validateOutputDirectory()) {
                saveDirectories();
            }
        }
    }

    private boolean validateSourceDirectory() {
        // Only existence is checked, so an existing plain file also passes as the source
        // directory.
        File sourceDir = FileUtils.resolveAgainstBase(sourceDirField.getText().trim(), getConfig());
        if (!sourceDir.exists()) {
            // On failure the wizard switches to this page and focuses the field before the modal
            // warning appears.
            showStep("application");
            sourceDirField.requestFocus();
            AppUi.showMessage(getOwnerWindow(), "The specified distribution source directory does not exist.", JOptionPane.WARNING_MESSAGE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * An empty field is accepted. Otherwise the name is resolved under the resolved source
     * directory and must exist, and the raw text must be relative and contain no "..". For
     * example, with source "/app", "bin" passes if "/app/bin" exists. "lib/../bin" fails the
     * second check even when it exists, and so does a name like "a..b", since any ".." substring
     * is rejected.
     */
    private boolean validateOutputDirectory() {
        // in "JAR in EXE" mode there is no separate executable directory
        if (getConfig().getExeConfig().getProjectType() == 2) {
            return true;
        }
        String dirName = outputDirField.getText().trim();
        if (dirName.length() == 0) {
            return true;
        }
        File sourceDir = FileUtils.resolveAgainstBase(sourceDirField.getText().trim(), getConfig());
        File outputDir = new File(sourceDir, dirName);
        if (!outputDir.exists()) {
            showStep("application");
            outputDirField.requestFocus();
            AppUi.showMessage(getOwnerWindow(), "The specified directory for the executable does not exist.", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (new File(dirName).isAbsolute() || dirName.indexOf("..") > -1) {
            showStep("application");
            outputDirField.requestFocus();
            AppUi.showMessage(getOwnerWindow(), "The output directory must be relative and below\nthe distribution source directory.", JOptionPane.WARNING_MESSAGE);
            return false;
        } else {
            return true;
        }
    }

    private void updateForType(int type) {
        // Types other than 1 and 2 leave the label and note as they were and keep the
        // executable-directory row visible.
        boolean showExecutableDir = true;
        if (type == 1) {
            sourceDirLabel.setText("Distribution source directory:");
            generalNote.setText("The distribution source directory is the reference point for relative "
                    + "directories. If necessary, directories selected in a file chooser will be converted to "
                    + "relative directories.");
        } else if (type == 2) {
            showExecutableDir = false;
            sourceDirLabel.setText("Output directory:");
            generalNote.setText("The output directory is the directory where the executable will be copied.");

        }

        // All four executable-directory components are toggled together, so the row is shown or
        // collapsed as a whole.
        outputDirLabel.setVisible(showExecutableDir);
        outputDirField.setVisible(showExecutableDir);
        outputNote.setVisible(showExecutableDir);
        outputDirButton.setVisible(showExecutableDir);
    }

}
