package com.melmedor.C.wizard;

import com.jidesoft.swing.MultilineLabel;
import com.app.common.ui.Platform;
import com.commons.core.swing.ExtendedTextField;
import com.melmedor.AppUi;
import com.melmedor.MelmeDorApplication;
import com.melmedor.builder.util.VersionParser;
import com.melmedor.config.VersionInfo;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public abstract class VersionInfoBaseStep extends WizardStep {
    /**
     * Column count given to the file version and internal name fields when they are built.
     */
    protected static final int DEFAULT_COLUMNS = 20;

    private JCheckBox generateCheckBox;
    private JTextField fileVersionField;
    private JTextField internalNameField;
    private JTextField fileDescriptionField;    
    private JTextField legalCopyrightField;

    public VersionInfoBaseStep(Wizard wizard, String name) {
        super(wizard, name);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Clicks on the generate box only update the field states. Every other action goes to the
        // base class.
        if (event.getSource() == generateCheckBox) {
            updateFieldStates();
        } else {
            super.actionPerformed(event);
        }
    }

    @Override
    public boolean validateInput() {
        String stepId = Wizard.versionInfoStepId;
        // When generation is off, nothing is checked. Otherwise && binds tighter than ||, so the
        // four checks run in order and stop at the first failure.
        return !isVersionInfoEnabled()
                || checkNotEmpty(stepId, internalNameField, "internal name")
                && checkNotEmpty(stepId, fileDescriptionField, "file description")
                && checkNotEmpty(stepId, legalCopyrightField, "legal copyright")
                && validateVersionField(fileVersionField, "file version");
    }

    @Override
    public void onShow() {
        // The page reloads from the project each time it appears, before the base class's own show
        // handling.
        refresh();
        super.onShow();

    }

    @Override
    protected void refresh() {
        super.refresh();
        VersionInfo vi = getConfig().getExeConfig().getVersionInfo();

        generateCheckBox.setSelected(vi.isIncludeVersionInfo());
        fileVersionField.setText(vi.getFileVersion(false));
        internalNameField.setText(vi.getInternalName(false));
        fileDescriptionField.setText(vi.getFileDescription(false));
        legalCopyrightField.setText(vi.getLegalCopyright(false));

        // Field enablement must be synced here because setSelected on the check box fires no
        // action event, so actionPerformed would not run.
        updateFieldStates();
    }

    @Override
    protected void save() {
        super.refresh();
        VersionInfo vi = getConfig().getExeConfig().getVersionInfo();

        vi.setIncludeVersionInfo(generateCheckBox.isSelected());
        // Only the file version is trimmed. The other three texts are stored exactly as typed.
        vi.setFileVersion(fileVersionField.getText().trim());
        vi.setInternalName(internalNameField.getText());
        vi.setFileDescription(fileDescriptionField.getText());
        vi.setLegalCopyright(legalCopyrightField.getText());
    }

    @Override
    protected void build() {
        super.build();
        generateCheckBox = new JCheckBox("Generate version info resource");
        // Fields start with a single space of text, which refresh replaces with the project's
        // values.
        fileVersionField = new ExtendedTextField(" ", DEFAULT_COLUMNS);
        Platform.configureTextField(fileVersionField);
        internalNameField = customizeField(new ExtendedTextField(" ", DEFAULT_COLUMNS));
        Platform.configureTextField(internalNameField);
        fileDescriptionField = customizeField(new ExtendedTextField(" "));
        legalCopyrightField = customizeField(new ExtendedTextField(" "));
   }

    protected JTextField customizeField(JTextField field) {
        return field;
    } 

    @Override
    protected void registerListener() {
        super.registerListener();
        // Registers the page for the check box's action events, which are routed through
        // actionPerformed.
        generateCheckBox.addActionListener(this);
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[][grow]", "[]para[][]"));
        MultilineLabel header = new MultilineLabel(MelmeDorApplication.appName
                + " can generate a version info resource for Windows "
                + "executables. This information is displayed, for example, as a tab in the "
                + "Windows explorer property dialog.");

        panel.add(header, "spanx, growx");
        panel.add(generateCheckBox, "spanx");

        addTopFields(panel);

        addLabeledField(fileVersionField, "File version:", panel);     
        MultilineLabel l = new MultilineLabel(getDescription());
        // The description goes on its own row. "skip" leaves the label column empty, so the text
        // sits under the version field.
        panel.add(Platform.labelFor(l, fileVersionField), "newline, skip, growx");
        addLabeledField(internalNameField, "Internal name:", panel);
        addLabeledField(fileDescriptionField, "File description:", panel);
        addLabeledField(legalCopyrightField, "Legal copyright:", panel);
        addBottomFields(panel);

        return panel;
    }

    protected abstract String getDescription();

    protected void addTopFields(JPanel panel) {

    }

    protected void addBottomFields(JPanel panel) {

    }

    protected boolean isVersionInfoEnabled() {
        return generateCheckBox.isSelected();
    }

    protected void updateFieldStates() {
        boolean selected = generateCheckBox.isSelected();
        fileVersionField.setEnabled(selected);
        internalNameField.setEnabled(selected);
        fileDescriptionField.setEnabled(selected);
        legalCopyrightField.setEnabled(selected);

    }

    protected boolean validateVersionField(JTextField field, String tag) {
        String version = field.getText().trim();
        // VersionParser decides validity. The message states the accepted form: up to four numbers
        // separated by spaces, commas or dots.
        if (!VersionParser.isValidVersion(version)) {
            // The page is switched to version info only if it is not showing, so the message and
            // the focus refer to a visible field.
            if (!isShowing()) {
                showStep(Wizard.versionInfoStepId);
            }
            AppUi.showMessage(getOwnerWindow(),
                    "The " + tag + " is invalid. It must be composed of a maximum of 4 numbers,\n" +
                            "separated by spaces, commas or dots.",
                    JOptionPane.WARNING_MESSAGE);
            field.requestFocus();
            return false;
        }
        return true;
    }

    protected void addLabeledField(JTextField field, String text, JPanel panel) {
        JLabel label = new JLabel(text);
        // Each label starts a new row, indented by INDENT, and is tied to its field through
        // Platform.labelFor.
        panel.add(Platform.labelFor(label, field), "newline, gapleft " + INDENT);
        String constraints = "";
        // A field with zero columns gets growx and fills the remaining width. Fields sized by
        // DEFAULT_COLUMNS keep their own width.
        if (field.getColumns() == 0) {
            constraints = "growx";
        }
        // The field passes through the wizard's decorateField before it is added.
        panel.add(getWizard().decorateField(field), constraints);
    }

}
