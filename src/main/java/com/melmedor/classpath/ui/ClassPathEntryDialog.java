/*
 * Defines a class path entry through a dialog. Four radio buttons choose the entry kind: scan
 * directory, directory, archive or environment variable. The choice switches a card panel so that
 * only the matching field, browse button and hint are shown. The owning JavaPage must be set
 * before setUp runs, because the preference key, the file chooser and the project model are all
 * reached through it. Browse buttons fill the text fields, storing project-relative paths when the
 * application is not embedded. On confirmation, buildResult turns the selected card's trimmed text
 * into the matching ClassPath entry object, carrying the fail-on-error flag.
 */
package com.melmedor.classpath.ui;

import com.ui.swing.common.FileChooserUtil;
import com.app.common.ui.EditorContext;
import com.jidesoft.swing.MultilineLabel;
import com.app.common.ui.ParentContext;
import com.app.common.ui.Platform;
import com.commons.core.swing.ExtendedTextField;
import com.melmedor.config.Project;
import com.melmedor.config.ClassPath;
import com.melmedor.C.wizard.JavaPage;
import com.melmedor.MelmeDorApplication;
import com.melmedor.ui.config.ConfigPanel;
import com.melmedor.ui.config.VariableFieldDecorator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ClassPathEntryDialog extends ConfigPanel {

    /**
     * Suffix appended to the page's dialog prefix to form this dialog's preference key.
     */
    private static final String CLASSPATH_KEY = "classpath";
    private static final int PREFERRED_HEIGHT = 500;

    /**
     * Card names used both when the detail cards are added and when one is shown; each pair must
     * match exactly or CardLayout shows nothing new.
     */
    private static final String SCAN_DIRECTORY_CARD = "scanDirectory";
    private static final String DIRECTORY_CARD = "directory";
    private static final String ARCHIVE_CARD = "archive";
    private static final String ENV_VAR_CARD = "envvar";

    private static final String SCAN_DIRECTORY_HELP = "Scan the specified directory for JAR and ZIP files (non-recursively) and add them to the class path.";
    private static final String DIRECTORY_HELP = "Add the specified directory to the class path.";
    private static final String ARCHIVE_HELP = "Add the specified JAR or ZIP archive to the class path. The last path component can include a * as a placeholder for a frequently changing version number. This is not a wildcard for processing multiple matching paths.";
    private static final String ENV_VAR_HELP = "Add the contents of the specified environment variable to the class path";

    /**
     * Source of the owner window, the dialog prefix, the file chooser and, through its wizard, the
     * project model and last-used directory.
     */
    private JavaPage javaPage;

    private JPanel cardPanel;
    private CardLayout cardLayout;

    private JTextField scanDirectoryField;
    private JTextField directoryField;
    private JTextField archiveField;
    private JTextField envVarField;

    private JButton scanDirectoryBrowseButton;
    private JButton directoryBrowseButton;
    private JButton archiveBrowseButton;

    private MultilineLabel scanDirectoryHint;
    private MultilineLabel directoryHint;
    private MultilineLabel archiveHint;
    private MultilineLabel envVarHint;

    private JCheckBox failOnErrorCheckBox;

    private JRadioButton scanDirectoryRadio;
    private JRadioButton directoryRadio;
    private JRadioButton archiveRadio;
    private JRadioButton envVarRadio;
    private ButtonGroup entryTypeGroup;


    /**
     * Picks the constructor from the owner window's type. Any owner that is not a ParentContext is
     * cast to EditorContext, so it must be one of the two or the cast throws ClassCastException.
     */
    public static ClassPathEntryDialog create(JavaPage javaPage,
                                              VariableFieldDecorator variableFieldDecorator) {
        Window owner = javaPage.getOwnerWindow();
        if (owner instanceof ParentContext) {
            return new ClassPathEntryDialog((ParentContext) owner, javaPage, variableFieldDecorator);
        } else {
            return new ClassPathEntryDialog((EditorContext) owner, javaPage, variableFieldDecorator);
        }
    }


    public ClassPathEntryDialog(ParentContext owner, JavaPage javaPage,
                                VariableFieldDecorator variableFieldDecorator) {
        super(owner, variableFieldDecorator);
        // The page is assigned before setUp. Hooks reached from setUp, such as
        // getPreferenceKey, would otherwise dereference a null page.
        setJavaPage(javaPage);
    }


    public ClassPathEntryDialog(EditorContext owner, JavaPage javaPage,
                                VariableFieldDecorator variableFieldDecorator) {
        super(owner, variableFieldDecorator);
        setJavaPage(javaPage);
    }


    @Override
    protected String getDialogTitle() {
        return "Define class path entry";
    }


    /**
     * Whenever Directory or Scan directory is selected, selection moves to Archive and the card is
     * updated, whether enabled is true or false. After that the two directory radios are enabled
     * or disabled; Archive and Environment variable stay usable either way.
     */
    public void setSourceTypesEnabled(boolean enabled) {
        if (directoryRadio.isSelected() || scanDirectoryRadio.isSelected()) {
            archiveRadio.setSelected(true);
            showSelectedCard();
        }

        directoryRadio.setEnabled(enabled);
        scanDirectoryRadio.setEnabled(enabled);
    }

    /**
     * Clears all four text fields so that a reused instance opens empty. The radio selection and
     * the fail-on-error check box are not reset, so they carry over from the previous use.
     */
    @Override
    public Object showAndGetResult() {
        scanDirectoryField.setText("");
        directoryField.setText("");
        archiveField.setText("");
        envVarField.setText("");
        return super.showAndGetResult();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (source == scanDirectoryBrowseButton) {
            chooseDirectory(scanDirectoryField);
        } else if (source == directoryBrowseButton) {
            chooseDirectory(directoryField);
        } else if (source == archiveBrowseButton) {
            chooseArchive(archiveField);
        } else if (source == scanDirectoryRadio || source == directoryRadio || source == archiveRadio || source == envVarRadio) {
            showSelectedCard();
        } else {
            super.actionPerformed(event);
        }
    }


    @Override
    protected int getPreferredWidth() {
        return -1;
    }


    @Override
    protected int getPreferredHeight() {
        return PREFERRED_HEIGHT;
    }


    /**
     * Plain concatenation with no separator: a prefix "proj." yields "proj.classpath". It depends
     * on javaPage, which is why the page must be assigned before setUp.
     */
    @Override
    protected String getPreferenceKey() {
        return javaPage.getDialogPrefix() + CLASSPATH_KEY;
    }


    @Override
    protected void createControls() {
        // Scan directory starts selected, so a fresh dialog shows that card until another radio is
        // chosen.
        super.createControls();

        scanDirectoryRadio = new JRadioButton("Scan directory", true);
        directoryRadio = new JRadioButton("Directory");
        archiveRadio = new JRadioButton("Archive");
        envVarRadio = new JRadioButton("Environment variable");

        // Grouping makes the four radios mutually exclusive, so at most one branch in
        // showSelectedCard and buildResult applies.
        entryTypeGroup = new ButtonGroup();
        entryTypeGroup.add(scanDirectoryRadio);
        entryTypeGroup.add(directoryRadio);
        entryTypeGroup.add(archiveRadio);
        entryTypeGroup.add(envVarRadio);

        failOnErrorCheckBox = new JCheckBox("Fail if an error occurs with this class path entry");

        scanDirectoryField = new ExtendedTextField();
        directoryField = new ExtendedTextField();
        archiveField = new ExtendedTextField();
        envVarField = new ExtendedTextField(20);
        // Only the environment variable field gets a column count of 20 and the platform-specific
        // text field setup.
        Platform.configureTextField(envVarField);

        scanDirectoryBrowseButton = FileChooserUtil.createBrowseButton();
        directoryBrowseButton = FileChooserUtil.createBrowseButton();
        archiveBrowseButton = FileChooserUtil.createBrowseButton();

        scanDirectoryHint = new MultilineLabel();
        boolean embedded = MelmeDorApplication.getInstance().isEmbedded();
        // The relative-path note is added only when the application is not embedded. That is the
        // same condition under which the browse handlers store paths relative to the project.
        scanDirectoryHint.setText(SCAN_DIRECTORY_HELP + (embedded ? "" : relativePathNote));

        directoryHint = new MultilineLabel();
        directoryHint.setText(DIRECTORY_HELP + (embedded ? "" : relativePathNote));

        archiveHint = new MultilineLabel();
        archiveHint.setText(ARCHIVE_HELP + (embedded ? "" : relativePathNote));

        envVarHint = new MultilineLabel();
        envVarHint.setText(ENV_VAR_HELP);
    }


    /**
     * Brings the visible card in line with the radio that is selected by default once the controls
     * exist.
     */
    @Override
    protected void initControls() {
        super.initControls();

        showSelectedCard();
    }


    /**
     * All browse buttons and radios report to this dialog's actionPerformed, which routes them by
     * source.
     */
    @Override
    protected void addListeners() {
        super.addListeners();

        scanDirectoryBrowseButton.addActionListener(this);
        directoryBrowseButton.addActionListener(this);
        archiveBrowseButton.addActionListener(this);
        scanDirectoryRadio.addActionListener(this);
        directoryRadio.addActionListener(this);
        archiveRadio.addActionListener(this);
        envVarRadio.addActionListener(this);
    }


    @Override
    protected void layoutFields(JPanel panel, GridBagConstraints c) {
        panel.add(createEntryTypePanel(), c);
        c.gridy++;

        panel.add(createErrorHandlingPanel(), c);
        c.gridy++;

        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        panel.add(createDetailPanel(), c);
        c.gridy++;
    }


    @Override
    protected Object buildResult() {
        boolean failOnError = failOnErrorCheckBox.isSelected();
        Project project = javaPage.getWizard().getProjectModel();
        if (scanDirectoryRadio.isSelected()) {
            if (requireText(scanDirectoryField, "a directory to scan")) {
                ClassPath.ClassPathScanDirectory result = new ClassPath.ClassPathScanDirectory(project);
                result.setLocation(scanDirectoryField.getText().trim());
                result.setFailOnError(failOnError);
                return result;
            }
        } else if (directoryRadio.isSelected()) {
            if (requireText(directoryField, "a directory")) {
                ClassPath.ClassPathDirectory result = new ClassPath.ClassPathDirectory(project);
                result.setLocation(directoryField.getText().trim());
                result.setFailOnError(failOnError);
                return result;
            }
        } else if (archiveRadio.isSelected()) {
            if (requireText(archiveField, "an archive")) {
                ClassPath.ClassPathArchive result = new ClassPath.ClassPathArchive(project);
                result.setLocation(archiveField.getText().trim());
                result.setFailOnError(failOnError);
                return result;
            }
        } else if (envVarRadio.isSelected()) {
            if (requireText(envVarField, "an environment variable")) {
                ClassPath.ClassPathEnvVar result = new ClassPath.ClassPathEnvVar(project);
                result.setName(envVarField.getText().trim());
                result.setFailOnError(failOnError);
                return result;
            }
        }
        return null;
    }


    private JPanel createEntryTypePanel() {
        JPanel panel = createTitledPanel("Entry Type", new BorderLayout());

        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());
        box.add(scanDirectoryRadio);
        box.add(directoryRadio);
        box.add(archiveRadio);
        box.add(envVarRadio);
        box.add(Box.createHorizontalGlue());
        panel.add(box, BorderLayout.CENTER);

        return panel;
    }


    private JPanel createErrorHandlingPanel() {
        JPanel panel = createTitledPanel("Error Handling", new BorderLayout());

        panel.add(failOnErrorCheckBox, BorderLayout.CENTER);
        return panel;
    }


    /**
     * The layout is stored in cardLayout as the panel is created, so showSelectedCard can switch
     * cards later. Each card is registered under the same constant showSelectedCard uses.
     */
    private JPanel createDetailPanel() {
        cardPanel = createTitledPanel("Detail", (cardLayout = new CardLayout()));

        cardPanel.add(addFieldWithBrowse("Directory:", scanDirectoryHint,
                scanDirectoryField, scanDirectoryBrowseButton), SCAN_DIRECTORY_CARD);

        cardPanel.add(addFieldWithBrowse("Directory:", directoryHint, directoryField,
                directoryBrowseButton), DIRECTORY_CARD);

        cardPanel.add(addFieldWithBrowse("Archive:", archiveHint, archiveField,
                archiveBrowseButton), ARCHIVE_CARD);

        cardPanel.add(addEnvironmentVariableRow(envVarHint, envVarField), ENV_VAR_CARD);

        return cardPanel;
    }


    /**
     * Opens a file chooser filtered to archive extensions, starting in the wizard's last
     * directory. Nothing changes when the chooser returns null.
     */
    private void chooseArchive(JTextField field) {
        File chosen = FileChooserUtil.chooseFile(this, javaPage.getWizard().getLastDirectory(),
                "Choose JAR or ZIP archive", archiveExtensions, "Java archives", createFileChooser());
        if (chosen != null) {
            // A root path has no parent, so in that case the remembered last directory is left as
            // it was.
            if (chosen.getParent() != null) {
                javaPage.getWizard().setLastDirectory(chosen.getParentFile());
            }
            // Only when not embedded is the chosen file rewritten relative to the project before it
            // is shown.
            if (!MelmeDorApplication.getInstance().isEmbedded()) {
                chosen = javaPage.getWizard().getProjectModel().makeRelative(chosen);
            }
            field.setText(chosen.getPath());
        }
    }


    private void chooseDirectory(JTextField field) {
        // Mirrors chooseArchive but selects a directory; the result may be rewritten relative to
        // the project the same way, depending on whether the application is embedded.
        File chosen = FileChooserUtil.chooseDirectory(this,
                javaPage.getWizard().getLastDirectory(), "Choose directory", createFileChooser());
        if (chosen != null) {
            if (chosen.getParent() != null) {
                javaPage.getWizard().setLastDirectory(chosen.getParentFile());
            }
            if (!MelmeDorApplication.getInstance().isEmbedded()) {
                chosen = javaPage.getWizard().getProjectModel().makeRelative(chosen);
            }
            field.setText(chosen.getPath());
        }
    }


    /**
     * When no radio is selected the currently shown card stays visible.
     */
    private void showSelectedCard() {
        if (scanDirectoryRadio.isSelected()) {
            cardLayout.show(cardPanel, SCAN_DIRECTORY_CARD);
        } else if (directoryRadio.isSelected()) {
            cardLayout.show(cardPanel, DIRECTORY_CARD);
        } else if (archiveRadio.isSelected()) {
            cardLayout.show(cardPanel, ARCHIVE_CARD);
        } else if (envVarRadio.isSelected()) {
            cardLayout.show(cardPanel, ENV_VAR_CARD);
        }
    }


    private JFileChooser createFileChooser() {
        return javaPage.createFileChooser(true);
    }


    /**
     * Assigning the page and then calling setUp in one place gives both constructors the same
     * order: the page is in place before setup begins.
     */
    private void setJavaPage(JavaPage javaPage) {
        this.javaPage = javaPage;
        setUp();
    }
}
