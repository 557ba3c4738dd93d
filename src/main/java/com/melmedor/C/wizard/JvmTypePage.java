/*
 * Wizard page with three radio buttons for the preferred JVM, stored in JavaSettings as a string:
 * empty for the default VM, or the client or server keyword. refresh selects the button that
 * matches the stored string, and save writes the keyword of the selected button back.
 */
package com.melmedor.C.wizard;

import com.melmedor.config.JavaSettings;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;
import com.jidesoft.swing.MultilineLabel;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class JvmTypePage extends WizardStep {

    private static final String CLASS_NAME = JvmTypePage.class.getName();
    private static final String PAGE_ID = "melmedor.wizard.jvmType";

    /**
     * These keywords are compared with equals, so the stored value must match their case exactly.
     */
    private static final String CLIENT_VM = "client";
    private static final String SERVER_VM = "server";

    private JRadioButton defaultVmButton;
    private JRadioButton clientVmButton;
    private JRadioButton serverVmButton;
    private ButtonGroup vmGroup;

    public JvmTypePage(Wizard wizardFrame) {
        super(wizardFrame, CLASS_NAME);
        initialize();
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    @Override
    protected String getTitle() {
        return "Choose the preferred VM";
    }

    @Override
    protected void refresh() {
        super.refresh();
        JavaSettings jvmConfig = getConfig().getJavaSettings();
        String vmType = jvmConfig.getPreferredVm();
        // length is called on the stored value, so getPreferredVm must not return null. A value
        // other than empty, client or server selects no button, and save then leaves the stored
        // value untouched because none of its branches matches.
        defaultVmButton.setSelected(vmType.length() == 0);
        clientVmButton.setSelected(vmType.equals(CLIENT_VM));
        serverVmButton.setSelected(vmType.equals(SERVER_VM));
    }

    @Override
    protected void save() {
        super.refresh();
        JavaSettings jvmConfig = getConfig().getJavaSettings();
        if (clientVmButton.isSelected()) {
            jvmConfig.setPreferredVm(CLIENT_VM);
        } else if (serverVmButton.isSelected()) {
            jvmConfig.setPreferredVm(SERVER_VM);
        } else if (defaultVmButton.isSelected()) {
            jvmConfig.setPreferredVm("");
        }
    }

    @Override
    protected void build() {
        super.build();
        defaultVmButton = new JRadioButton("Default VM");
        clientVmButton = new JRadioButton("Client hotspot VM");
        serverVmButton = new JRadioButton("Server hotspot VM");
        // The group makes selecting one button clear the others, so at most one branch in save can
        // match.
        vmGroup = new ButtonGroup();
        vmGroup.add(defaultVmButton);
        vmGroup.add(clientVmButton);
        vmGroup.add(serverVmButton);
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new MultilineLabel("Please choose the preferred JVM for launching the application. This is not an absolute guarantee that the selected" +
                " JVM will actually be used and it does not cause an error if the JVM is not available.\n"), "growx");
        panel.add(defaultVmButton, "gapleft 10");
        panel.add(clientVmButton, "gapleft 10");
        panel.add(serverVmButton, "gapleft 10");
        return panel;
    }
}
