/*
 * Abstract wizard page for the executable settings: application type, executable name, optional
 * working directory, single instance, fail on exception and allow console. Subclasses supply the
 * extra row constraints, the extra controls and the suffix label beside the name field, and unlike
 * the concrete pages here the constructor does not call initialize. Choosing a type immediately
 * rewrites the stderr and stdout redirection flags in the ExeConfig, which RedirectionPage reloads
 * when it is shown. refresh and save copy every control to and from the ExeConfig, and
 * updateEnabledState keeps dependent controls in step with their checkbox or type.
 */
package com.melmedor.C.wizard;

import com.melmedor.AppUi;
import com.melmedor.config.ExeConfig;
import com.melmedor.model.AppMode;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;
import com.install4j.api.Util;
import com.shared.swing.util.OptionGroup;
import com.app.common.ui.Platform;
import com.commons.core.swing.ExtendedTextField;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public abstract class ExecutablePage extends WizardStep {

    /**
     * Icon file extensions, written without the leading dot.
     */
    public static final String[] ICON_EXTENSIONS = new String[] {"ico"};

    private static final String CLASS_NAME = ExecutablePage.class.getName();
    /**
     * Column width shared by the name field and the working directory field.
     */
    private static final int COLUMNS = 20;

    private OptionGroup<AppMode> executableTypeCombo;
    private JCheckBox allowConsoleBox;
    private JTextField executableNameField;
    private JCheckBox workingDirBox;
    private JTextField workingDirField;
    private JCheckBox singleInstanceBox;
    private JCheckBox failOnExceptionBox;

    public ExecutablePage(Wizard wizardFrame) {
        super(wizardFrame, CLASS_NAME);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == workingDirBox) {
            updateEnabledState();
        } else if (executableTypeCombo.containsSource(source)) {
            // GUI turns stderr redirection on. Console and service turn both stderr and stdout
            // redirection off. Any other value changes nothing but still updates the enabled
            // state.
            switch (getExecutableType()) {
                case GUI:
                    setGuiMode();
                    break;
                case CONSOLE:
                    setConsoleMode();
                    break;
                case SERVICE:
                    setServiceMode();
            }
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public boolean validateInput() {
        // The working directory must be non-empty only while its checkbox is ticked. An empty
        // field is accepted otherwise.
        return validateExecutable()
                && (!workingDirBox.isSelected() || checkNotEmpty("executable", workingDirField, "working directory for the executable"));
    }

    private boolean validateExecutable() {
        String tabId = "executable";
        if (!checkNotEmpty(tabId, executableNameField, "name of the executable")) {
            return false;
        }
        // The name is lower-cased, so "App.EXE" is caught too. The message takes the suffix from
        // the lowered text, so "App.EXE" is reported as ".exe".
        String s = executableNameField.getText().trim().toLowerCase();
        if (s.endsWith(".exe") || (s.endsWith(".sh"))) {
            showStep(tabId);
            AppUi.showMessage(getOwnerWindow(), "Please enter the executable name without the " + s.substring(s.lastIndexOf('.')) + " suffix.",
                    JOptionPane.WARNING_MESSAGE);
            executableNameField.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected String getTitle() {
        return "Configure executable";
    }

    @Override
    protected void refresh() {
        super.refresh();
        ExeConfig options = getConfig().getExeConfig();
        executableTypeCombo.setSelectedValue(options.getApplicationType());
        executableNameField.setText(options.getExecutableName(false));
        workingDirBox.setSelected(options.isChangeWorkingDirectory());
        workingDirField.setText(options.getWorkingDirectory(false));
        singleInstanceBox.setSelected(options.isSingleInstance());
        failOnExceptionBox.setSelected(options.isFailOnException());
        allowConsoleBox.setSelected(options.isAllowConsole());
        // This runs after the values are loaded, so the enabled states follow the loaded checkbox
        // and type rather than the previous ones.
        updateEnabledState();
    }

    @Override
    protected void save() {
        super.refresh();
        ExeConfig options = getConfig().getExeConfig();
        options.setApplicationType(getExecutableType());
        options.setExecutableName(executableNameField.getText().trim());
        options.setChangeWorkingDirectory(workingDirBox.isSelected());
        options.setWorkingDirectory(workingDirField.getText().trim());
        options.setSingleInstance(singleInstanceBox.isSelected());
        options.setFailOnException(failOnExceptionBox.isSelected());
        options.setAllowConsole(allowConsoleBox.isSelected());
    }

    /**
     * This method is protected so subclasses can branch on the currently selected type, which may
     * not be saved yet.
     */
    protected AppMode getExecutableType() {
        return executableTypeCombo.getSelectedValue();
    }

    @Override
    protected void build() {
        super.build();
        executableTypeCombo = new OptionGroup<AppMode>(AppMode.getTypes());
        allowConsoleBox = new JCheckBox("Allow -console parameter");
        executableNameField = new ExtendedTextField(COLUMNS);
        Platform.configureTextField(executableNameField);
        workingDirBox = new JCheckBox("Change working directory to:");
        // On macOS the working directory field is four columns narrower than the name field.
        workingDirField = new ExtendedTextField(Util.isMacOS() ? COLUMNS - 4 : COLUMNS);
        Platform.configureTextField(workingDirField);
        singleInstanceBox = new JCheckBox("Allow only a single running instance of the application");
        failOnExceptionBox = new JCheckBox("Fail if an exception in the main thread is thrown");

    }

    @Override
    protected void registerListener() {
        super.registerListener();
        workingDirBox.addActionListener(this);
        executableTypeCombo.addActionListener(this);
    }

    @Override
    protected JPanel buildPanel() {
        // The subclass row constraints are spliced in between the fixed rows for type and name and
        // the rows for the option checkboxes and help, matching where addExtraOptions places its
        // components.
        JPanel panel = new JPanel(new MigLayout("insets 0", "[][grow]", "[]0[][]" + getExtraRowsLayout()
                + "unrel[][][]para[]"));

        panel.add(new JLabel("Executable type:"));
        // The GUI button sits on the label's row. createExecutableTypePanel adds the other type
        // buttons underneath it.
        panel.add(executableTypeCombo.getButton(AppMode.GUI));
        panel.add(createExecutableTypePanel(), "newline, skip, growx");
        panel.add(new JLabel("Executable name:"), "newline");
        // split keeps the suffix label from getExecutableNameLabel in the same cell as the name
        // field.
        panel.add(getWizard().decorateField(executableNameField), "split");
        panel.add(new JLabel(getExecutableNameLabel()));
        addExtraOptions(panel);
        panel.add(singleInstanceBox, "newline, spanx");
        panel.add(failOnExceptionBox, "spanx");
        panel.add(workingDirBox, "spanx, split");
        panel.add(getWizard().decorateField(workingDirField));
        panel.add(Platform.labelFor(new JLabel("  (relative to executable)"), workingDirField));
        panel.add(createHelpComponent("executable"), "newline, spanx");

        return panel;
    }

    private JPanel createExecutableTypePanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[]", "[]0"));
        // Types are walked in getTypes order, skipping the GUI button already placed beside the
        // label. Calling addGuiOptions after each type puts the allow-console box at the point in
        // the list where GUI is reached.
        for (AppMode executableType : AppMode.getTypes()) {
            if (executableType != AppMode.GUI) {
                panel.add(executableTypeCombo.getButton(executableType));
            }
            addGuiOptions(panel, executableType);
        }
        return panel;
    }

    /**
     * Overridable hook called once per type. This version adds only the indented allow-console
     * box, and only for GUI.
     */
    protected void addGuiOptions(JPanel panel, AppMode executableType) {
        if (executableType == AppMode.GUI) {
            panel.add(allowConsoleBox, "gapleft " + INDENT);
        }
    }


    protected void updateEnabledState() {
        // Allow-console applies only to GUI executables. The working directory field is editable
        // only while its checkbox is ticked.
        allowConsoleBox.setEnabled(getExecutableType() == AppMode.GUI);
        workingDirField.setEnabled(workingDirBox.isSelected());
    }

    protected abstract void addExtraOptions(JPanel panel);

    protected abstract String getExtraRowsLayout();

    protected abstract String getExecutableNameLabel();

    private void setGuiMode() {
        // Only stderr is switched on. The stdout flag keeps whatever value it had.
        getConfig().getExeConfig().setRedirectStderr(true);

    }

    private void setConsoleMode() {
        ExeConfig options = getConfig().getExeConfig();
        options.setRedirectStderr(false);
        options.setRedirectStdout(false);
    }

    private void setServiceMode() {
        // Services get the same redirection defaults as console executables.
        setConsoleMode();
    }

}
