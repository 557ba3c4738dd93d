/*
 * Wizard page for the Windows service settings of the executable: start mode, dependency list and
 * description. refresh loads the two radio buttons and two text fields from the exe config, and
 * save writes them back with the text trimmed. onShow enables the controls only when the
 * application type is SERVICE, so for other modes the page is shown but inert. The three titled
 * panels are stacked in one filling column.
 */
package com.melmedor.C.wizard;

import com.commons.core.swing.ExtendedTextField;
import com.app.common.ui.Platform;
import com.jidesoft.swing.MultilineLabel;
import com.melmedor.model.AppMode;
import com.melmedor.config.ExeConfig;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ServiceOptionsPage extends WizardStep {

    private static final String className = ServiceOptionsPage.class.getName();
    private static final String serviceKey = "melmedor.wizard.service";

    /**
     * Grouped with autoStartButton in startModeGroup, so at most one of the two is selected.
     */
    private JRadioButton startOnDemandButton;
    private JRadioButton autoStartButton;
    private ButtonGroup startModeGroup;
    private JTextField dependenciesField;
    private JTextField descriptionField;

    public ServiceOptionsPage(Wizard wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return serviceKey;
    }

    @Override
    protected String getTitle() {
        return "Configure Windows service options";
    }

    @Override
    public void onShow() {
        // Read on each show rather than at build time, so the enable state follows the current
        // application type.
        final boolean isService = getConfig().getExeConfig().getApplicationType() == AppMode.SERVICE;
        autoStartButton.setEnabled(isService);
        startOnDemandButton.setEnabled(isService);
        dependenciesField.setEnabled(isService);
        descriptionField.setEnabled(isService);
        super.onShow();
    }

    @Override
    protected void refresh() {
        super.refresh();
        final ExeConfig config = getConfig().getExeConfig();
        int startMode = config.getStartMode();
        // 1 = start on demand, 2 = auto start
        startOnDemandButton.setSelected(startMode == 1);
        autoStartButton.setSelected(startMode == 2);
        dependenciesField.setText(config.getServiceDependencies(false));
        descriptionField.setText(config.getServiceDescription(false));
    }

    @Override
    protected void save() {
        super.refresh();
        final ExeConfig config = getConfig().getExeConfig();
        // With neither button selected, for example when the stored mode was neither 1 nor 2 and
        // the user picked nothing, the stored start mode is left unchanged.
        if (startOnDemandButton.isSelected()) {
            config.setStartMode(1);
        } else if (autoStartButton.isSelected()) {
            config.setStartMode(2);
        }
        // Leading and trailing blanks are dropped; a field of only spaces is stored as an empty
        // string.
        config.setServiceDependencies(dependenciesField.getText().trim());
        config.setServiceDescription(descriptionField.getText().trim());
    }

    @Override
    protected void build() {
        super.build();
        // All controls are created here, before buildPanel places them.
        startOnDemandButton = new JRadioButton("Start on demand");
        autoStartButton = new JRadioButton("Auto start");
        startModeGroup = new ButtonGroup();
        startModeGroup.add(startOnDemandButton);
        startModeGroup.add(autoStartButton);
        dependenciesField = new ExtendedTextField(" ");
        descriptionField = new ExtendedTextField(" ");
    }

    @Override
    protected JPanel buildPanel() {
        // One column whose cells grow and fill, so each titled panel spans the page width.
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
        panel.add(createDescriptionPanel());
        panel.add(createStartupPanel());
        panel.add(createDependenciesPanel());
        return panel;
    }

    private JPanel createDescriptionPanel() {
        final JPanel panel = createTitledPanel("Description",
                new MigLayout("insets 0", "[][grow]", "[]"));
        panel.add(Platform.labelFor(new JLabel("Description:"), descriptionField));
        panel.add(descriptionField, "growx");
        return panel;
    }

    private JPanel createStartupPanel() {
        final JPanel panel = createTitledPanel("Startup Options",
                new MigLayout("insets 0", "[]para[grow]", "[]unrel[]unrel[]unrel[]"));
        // Spans both columns as the intro line above the two choices.
        panel.add(Platform.labelFor(new MultilineLabel("Please choose how you want the Windows service to be started, when " +
                "/install is passed as an argument to the executable:"), descriptionField),
                "growx, spanx");
        // Each button sits in the first column with its explanation beside it; newline starts the
        // next pair.
        panel.add(autoStartButton);
        panel.add(Platform.labelFor(new MultilineLabel("In auto start mode, the service will be started automatically when the " +
                "operating system is booted."), descriptionField), "growx");
        panel.add(startOnDemandButton, "newline");
        panel.add(Platform.labelFor(new MultilineLabel("In start on demand mode, the service will not be started automatically. " +
                "The service has to be activated manually by the user."), descriptionField), "growx");
        // Spans both columns on its own last row.
        panel.add(Platform.labelFor(new MultilineLabel("Services are always uninstalled by passing /uninstall to the executable."),
                descriptionField), "newline, growx, spanx");
        return panel;
    }

    private JPanel createDependenciesPanel() {
        final JPanel panel = createTitledPanel("Dependencies",
                new MigLayout("insets 0", "[][grow]", "[][]"));
        panel.add(Platform.labelFor(new JLabel("Dependencies:"), dependenciesField));
        panel.add(dependenciesField, "growx");
        // The help row skips the label column, so the text lines up under the field.
        panel.add(Platform.labelFor(new MultilineLabel("Dependencies are the service names that have to be initialized before " +
                "your service is started. Please leave empty or enter a list of names separated by commas."),
                dependenciesField), "newline, skip, growx");
        return panel;
    }

}
