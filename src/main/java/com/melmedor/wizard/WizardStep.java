package com.melmedor.wizard;

import com.commons.core.wizard.BaseWizardStep;
import com.melmedor.model.ModelEvent;
import com.melmedor.model.ModelListener;
import com.melmedor.model.Project;

import java.io.File;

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
     * For every page, Next means asking the wizard to compile.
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

    protected File getConfigFile() {
        return getWizard().getConfigFile();
    }

    protected void saveConfigFile(File selectedFile) {
        getWizard().saveConfigFile(selectedFile);
    }

    public JFileChooser createFileChooser(boolean doMultiselect) {
        return getWizard().createFileChooser(doMultiselect);
    }

}
