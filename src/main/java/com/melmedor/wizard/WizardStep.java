package com.melmedor.wizard;

import com.base.lib.gui.LinkLabel;
import com.commons.core.wizard.BaseWizardStep;
import com.melmedor.AppUi;
import com.melmedor.model.ModelEvent;
import com.melmedor.model.ModelListener;
import com.melmedor.config.Project;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Base class for the wizard's pages. Each page listens to the model and refreshes when the project
 * is replaced.
 */
public abstract class WizardStep extends BaseWizardStep implements ModelListener {

    public WizardStep(Wizard wizard, String name) {
        super(wizard, name);
    }

    @Override
    public void onModelChanged(ModelEvent event) {
        if (event.isProjectChanged()) {
            refresh();
        }
    }

    /**
     * For every page, Finish (onNext) means asking the wizard to compile.
     */
    @Override
    public void onNext() {
        ((Wizard)getWizardDialog()).requestCompile(this);
    }

    /**
     * The model listener is added here, so onModelChanged only starts reaching the page once
     * registerListener has run.
     */
    @Override
    protected void registerListener() {
        super.registerListener();
        getWizard().addModelListener(this);
    }

    public Wizard getWizard() {
        return (Wizard) getWizardDialog();
    }

    protected Project getConfig() {
        return getWizard().getConfiguration();
    }

    /** The directory where the project's file choosers start. */
    public File getLastDirectory() {
        return getWizard().getLastDirectory();
    }

    public void setLastDirectory(File directory) {
        getWizard().setLastDirectory(directory);
    }

    /** Prefix of the keys under which the page's dialogs keep their bounds. */
    public String getDialogPrefix() {
        return "melmedor.wizard.dialogs.";
    }

    /** A link that shows the help of this page; stepId is the step the link is on. */
    protected JComponent createHelpComponent(String stepId) {
        return new LinkLabel("Help on this step", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AppUi.showHelp(getOwnerWindow(), getPageId());
            }
        });
    }

    public JFileChooser createFileChooser(boolean doMultiselect) {
        return getWizard().createFileChooser(doMultiselect);
    }

}
