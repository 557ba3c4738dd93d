/*
 * A wizard page that lets the user pick one ExecutionLevel from a group of options and keeps that
 * choice in step with the project's ExeConfig. build creates the option group, buildPanel places
 * it under an explanatory header, refresh loads the stored level into the group, and save writes
 * the selected level back.
 */
package com.melmedor.C.wizard;

import com.jidesoft.swing.MultilineLabel;
import com.shared.swing.util.OptionGroup;
import com.melmedor.config.ExeConfig;
import com.melmedor.model.ExecutionLevel;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ExecutionLevelStep extends WizardStep {
    private static final String STEP_NAME = ExecutionLevelStep.class.getName();
    private static final String HELP_KEY = "melmedor.wizard.executionLevel";

    private OptionGroup<ExecutionLevel> levelGroup;    

    public ExecutionLevelStep(Wizard wizard) {
        super(wizard, STEP_NAME);
        initialize();
    }

    @Override
    public String getPageId() {
        return HELP_KEY;
    }

    @Override
    protected String getTitle() {
        return "Choose the execution level for Windows Vista and higher";
    }

    @Override
    protected void refresh() {
        super.refresh();
        ExeConfig config = getConfig().getExeConfig();
        // Selects the option matching the level currently stored in the project's executable
        // settings.
        levelGroup.setSelectedValue(config.getExecutionLevel());
    }

    @Override
    protected void save() {
        super.refresh();
        ExeConfig config = getConfig().getExeConfig();
        config.setExecutionLevel(levelGroup.getSelectedValue());
    }

    @Override
    protected void build() {
        super.build();
        // The group gets every ExecutionLevel constant, in the enum's declaration order, so adding
        // a constant adds an option.
        levelGroup = new OptionGroup<ExecutionLevel>(ExecutionLevel.values());
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        MultilineLabel header = new MultilineLabel(
                "Please choose the execution level for launching the application on " +
                "Windows Vista and higher. If unsure, choose \"As invoker\", this is " +
                "the default mode for all executables.\n");
        panel.add(header, "growx");
        // The options follow the header with a left gap, so they sit indented beneath it.
        levelGroup.addToPanel(panel, "gapleft 10");
        return panel;
    }
}
