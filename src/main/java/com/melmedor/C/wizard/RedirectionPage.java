/*
 * Wizard page for redirecting the application's stderr and stdout to files. Each stream has a
 * checkbox, a file name field and an overwrite or append choice, and updateEnabledState enables a
 * stream's field and mode buttons only while its checkbox is ticked. onShow reloads from the
 * ExeConfig each time the page is shown, which picks up the redirection flags that ExecutablePage
 * sets when the executable type changes. save writes all six values back, including the file names
 * and modes of streams that are switched off.
 */
package com.melmedor.C.wizard;

import com.melmedor.config.ExeConfig;
import com.melmedor.config.RedirectionMode;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;
import com.jidesoft.swing.MultilineLabel;
import com.shared.swing.util.OptionGroup;
import com.app.common.ui.Platform;
import com.commons.core.swing.ExtendedTextField;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class RedirectionPage extends WizardStep {

    private static final String CLASS_NAME = RedirectionPage.class.getName();
    private static final String PAGE_ID = "melmedor.wizard.redirection";
    /**
     * Column width of both file name fields.
     */
    private static final int COLUMNS = 20;

    private JCheckBox stderrBox;
    private JTextField stderrField;
    private OptionGroup<RedirectionMode> stderrMode;
    private JCheckBox stdoutBox;
    private JTextField stdoutField;
    private OptionGroup<RedirectionMode> stdoutMode;

    public RedirectionPage(Wizard wizardFrame) {
        super(wizardFrame, CLASS_NAME);
        initialize();
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Only the checkboxes need handling here. The mode buttons and text fields are read at
        // save time.
        if (source == stderrBox || source == stdoutBox) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public boolean validateInput() {
        String tabId = "redirection";
        // A file name is required only for streams whose checkbox is ticked. stderr is checked
        // first, and stdout is not checked when stderr fails.
        return (!stderrBox.isSelected() || checkNotEmpty(tabId, stderrField, "redirection file name for stderr"))
                && (!stdoutBox.isSelected() || checkNotEmpty(tabId, stdoutField, "redirection file name for stdout"));
    }

    @Override
    public void onShow() {
        // Refresh runs first, so the base onShow sees controls that already hold the current
        // config.
        refresh();
        super.onShow();
    }

    @Override
    protected String getTitle() {
        return "Configure redirection";
    }

    @Override
    protected void refresh() {
        super.refresh();
        ExeConfig options = getConfig().getExeConfig();
        stderrBox.setSelected(options.isRedirectStderr());
        stderrField.setText(options.getStderrFile(false));
        stderrMode.setSelectedValue(options.getStderrMode());
        stdoutBox.setSelected(options.isRedirectStdout());
        stdoutField.setText(options.getStdoutFile(false));
        stdoutMode.setSelectedValue(options.getStdoutMode());
        updateEnabledState();
    }

    @Override
    protected void save() {
        super.refresh();
        ExeConfig options = getConfig().getExeConfig();
        options.setRedirectStderr(stderrBox.isSelected());
        options.setStderrFile(stderrField.getText().trim());
        options.setStderrMode(stderrMode.getSelectedValue());
        options.setRedirectStdout(stdoutBox.isSelected());
        options.setStdoutFile(stdoutField.getText().trim());
        options.setStdoutMode(stdoutMode.getSelectedValue());
    }

    @Override
    protected void build() {
        super.build();
        stderrBox = new JCheckBox("Redirect stderr");
        stderrField = new ExtendedTextField(COLUMNS);
        stderrField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        stderrField.putClientProperty("showI18nVariables", Boolean.FALSE);
        Platform.configureTextField(stderrField);
        // Each stream gets its own option group built from all RedirectionMode values, so the two
        // choices are independent.
        stderrMode = new OptionGroup<RedirectionMode>(RedirectionMode.values());
        stdoutBox = new JCheckBox("Redirect stdout");
        stdoutField = new ExtendedTextField(COLUMNS);
        stdoutField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        stdoutField.putClientProperty("showI18nVariables", Boolean.FALSE);
        Platform.configureTextField(stdoutField);
        stdoutMode = new OptionGroup<RedirectionMode>(RedirectionMode.values());
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        stderrBox.addActionListener(this);
        stdoutBox.addActionListener(this);
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[]unrel[]"));
        panel.add(new MultilineLabel("The output and error stream of your application can optionally be redirected"
                + " to separate files or the same file. These files are only created if some output actually occurs."),
                "growx");
        panel.add(createStreamRow(stderrBox, stderrField, stderrMode), "growx");
        panel.add(createStreamRow(stdoutBox, stdoutField, stdoutMode), "growx");
        return panel;
    }

    /**
     * Disabling keeps the field text and the selected mode, so unticking and re-ticking a box
     * restores the previous entry.
     */
    protected void updateEnabledState() {
        boolean stderrSelected = stderrBox.isSelected();
        stderrField.setEnabled(stderrSelected);
        stderrMode.setAllEnabled(stderrSelected);
        boolean stdoutSelected = stdoutBox.isSelected();
        stdoutField.setEnabled(stdoutSelected);
        stdoutMode.setAllEnabled(stdoutSelected);
    }

    /**
     * Shared layout for one stream. The checkbox spans the first row; the indented "to file"
     * label, the field and the relative-path hint form the second; the overwrite and append
     * buttons form the third, lined up under the field by skip.
     */
    private JPanel createStreamRow(JCheckBox checkBox, JTextField textField, OptionGroup<RedirectionMode> mode) {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[][][]", "[]0[]0[]"));
        panel.add(checkBox, "spanx");
        panel.add(Platform.labelFor(new JLabel("to file"), textField), "gapleft " + INDENT);
        panel.add(getWizard().decorateField(textField));
        panel.add(Platform.labelFor(new JLabel("(relative to executable)"), textField));
        panel.add(mode.getButton(RedirectionMode.OVERWRITE), "newline, skip, split, spanx");
        panel.add(mode.getButton(RedirectionMode.APPEND));
        return panel;
    }
}
