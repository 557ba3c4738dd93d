package com.melmedor.C.wizard;

import com.melmedor.config.ExecutableConfig;
import com.melmedor.gui.WizardFrame;
import com.melmedor.gui.WizardPage;
import com.shared.swing.util.MultilineLabel;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Wizard page choosing whether the generated executable is 64-bit.
 */
public class Bit64Page extends WizardPage {

    private static final String CLASS_NAME = Bit64Page.class.getName();
    private static final String PAGE_ID = "melmedor.wizard.64bit";

    private JCheckBox bit64Box;

    public Bit64Page(WizardFrame wizardFrame) {
        super(wizardFrame, CLASS_NAME);
        initialize();
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    @Override
    protected String getPageTitle() {
        return "Select the architecture of the generated executable";
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        ExecutableConfig options = getProjectConfig().getExeConfig();
        bit64Box.setSelected(options.is64Bit());
    }

    @Override
    protected void saveSettings() {
        // The base call is loadSettings, not saveSettings. It runs before the checkbox value is
        // stored.
        super.loadSettings();
        ExecutableConfig options = getProjectConfig().getExeConfig();
        options.set64Bit(bit64Box.isSelected());
    }

    @Override
    protected void createControls() {
        super.createControls();
        bit64Box = new JCheckBox("Generate 64-bit executable");
    }

    @Override
    protected JPanel createContentPanel() {
        // Two rows in one growing column: the explanation, then the checkbox.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][]"));
        panel.add(new MultilineLabel("If the application should run with a 64-bit JVM, you can choose to generate a 64-bit executable."
                        + "\n\nPlease note that the launcher will not run with 32-bit JVMs in that case. "
                        + "This means that it will not run on a 32-bit Windows at all.\n"),
                "growx");
        panel.add(bit64Box);
        return panel;
    }

}
