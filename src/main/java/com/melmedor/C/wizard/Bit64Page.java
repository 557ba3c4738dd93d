/*
 * Wizard page with a single checkbox that mirrors the 64-bit flag of the project's ExeConfig:
 * refresh copies the flag into the box and save writes the box state back.
 */
package com.melmedor.C.wizard;

import com.melmedor.config.ExeConfig;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;
import com.jidesoft.swing.MultilineLabel;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class Bit64Page extends WizardStep {

    private static final String CLASS_NAME = Bit64Page.class.getName();
    private static final String PAGE_ID = "melmedor.wizard.64bit";

    /**
     * The checkbox is created in build and read only by refresh and save. No listener is
     * registered, because toggling it affects no other control.
     */
    private JCheckBox bit64Box;

    public Bit64Page(Wizard wizardFrame) {
        super(wizardFrame, CLASS_NAME);
        initialize();
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    @Override
    protected String getTitle() {
        return "Select the architecture of the generated executable";
    }

    @Override
    protected void refresh() {
        super.refresh();
        ExeConfig options = getConfig().getExeConfig();
        bit64Box.setSelected(options.is64Bit());
    }

    @Override
    protected void save() {
        super.refresh();
        ExeConfig options = getConfig().getExeConfig();
        options.set64Bit(bit64Box.isSelected());
    }

    @Override
    protected void build() {
        super.build();
        bit64Box = new JCheckBox("Generate 64-bit executable");
    }

    @Override
    protected JPanel buildPanel() {
        // There are two rows: the explanatory label, which grows to the page width so its text
        // wraps, and then the checkbox.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][]"));
        panel.add(new MultilineLabel("If the application should run with a 64-bit JVM, you can choose to generate a 64-bit executable."
                        + "\n\nPlease note that the launcher will not run with 32-bit JVMs in that case. "
                        + "This means that it will not run on a 32-bit Windows at all.\n"),
                "growx");
        panel.add(bit64Box);
        return panel;
    }

}
