/*
 * The main wizard dialog. It holds the project through a ProjectManager, creates one page object
 * per step id, and routes navigation. goToStep calls onShow on the page for the chosen id, starts
 * the build on entering the compile step, and asks about unsaved changes when the dialog
 * completes. Pages reach the project, model listeners and last directory through this class, and
 * every page's onNext comes back here through requestCompile. Quitting asks for confirmation, then
 * runs confirmSaveOrDiscard, and only then lets the base class quit.
 */
package com.melmedor.wizard;

import com.base.lib.os.SettingsDialogFactory;
import com.commons.core.wizard.StepListener;
import com.commons.core.wizard.WizardDialog;
import com.melmedor.AppUi;
import com.melmedor.MelmeDorApplication;
import com.melmedor.ProjectManager;
import com.melmedor.model.ModelListener;
import com.melmedor.config.NewProjectSettings;
import com.melmedor.config.Project;
import com.melmedor.model.ProjectProvider;
import com.melmedor.ui.config.VariableFieldDecorator;
import com.melmedor.C.wizard.ApplicationPage;
import com.melmedor.C.wizard.Bit64Page;
import com.melmedor.C.wizard.CompilePage;
import com.melmedor.C.wizard.ExecutablePage;
import com.melmedor.C.wizard.IconExecutablePage;
import com.melmedor.C.wizard.ExecutionLevelStep;
import com.melmedor.C.wizard.FileChooserProvider;
import com.melmedor.C.wizard.FinishPage;
import com.melmedor.C.wizard.JavaPage;
import com.melmedor.C.wizard.JreStep;
import com.melmedor.C.wizard.JvmTypePage;
import com.melmedor.C.wizard.MessagesPage;
import com.melmedor.C.wizard.NativeLibraryPage;
import com.melmedor.C.wizard.ProjectTypePage;
import com.melmedor.C.wizard.RedirectionPage;
import com.melmedor.C.wizard.SearchSequencePage;
import com.melmedor.C.wizard.ServiceOptionsPage;
import com.melmedor.C.wizard.SplashScreenOptionsPage;
import com.melmedor.C.wizard.SplashScreenPage;
import com.melmedor.C.wizard.VersionInfoBaseStep;
import com.melmedor.C.wizard.VersionInfoPage;
import com.melmedor.C.wizard.WelcomePage;

import java.awt.Dimension;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class Wizard extends WizardDialog implements StepListener, VariableFieldDecorator,
        ProjectProvider, FileChooserProvider {

    /**
     * Step ids. addSteps, createSteps and goToStep compare these exact strings, and pages pass
     * them to showStep and checkNotEmpty, so renaming one means changing every use.
     */
    public static final String welcomeStepId = "welcome";
    public static final String projectTypeStepId = "projectType";
    public static final String applicationStepId = "application";
    public static final String executableStepId = "executable";
    public static final String redirectionStepId = "redirection";
    public static final String serviceStepId = "service";
    public static final String versionInfoStepId = "versionInfo";
    public static final String win64StepId = "win64";
    public static final String executionLevelStepId = "executionLevel";
    public static final String javaStepId = "java";
    public static final String nativeLibStepId = "nativeLib";    
    public static final String jreStepId = "jre";
    public static final String searchSequenceStepId = "searchSequence";    
    public static final String vmTypeStepId = "vmType";
    public static final String splashScreenStepId = "splashScreen";
    public static final String splashScreenOptionsStepId = "splashScreenOptions";    
    public static final String messagesStepId = "messages";
    public static final String compileStepId = "compile";
    public static final String finishedStepId = "finished";

    private static final String appName = MelmeDorApplication.appName;
    private static final Icon wizardBackground = AppUi
            .createIcon("wizard_steps_bg.png");

    /**
     * Preferred dialog size. configureFrame separately sets a smaller minimum of 650 by 450.
     */
    private static final int preferredWidth = 730;
    private static final int preferredHeight = 550;

    /**
     * The option order is relied on by confirmSaveOrDiscard: index 0 saves, index 2 or a closed
     * dialog cancels, and index 1 falls through and discards. Both arrays must keep this order.
     */
    private static final String[] saveOptions = {"Save", "Don't Save", "Cancel"};
    private static final String[] yesNoCancelOptions = {"Yes", "No", "Cancel"};
   
    /**
     * Each page field is assigned once in createSteps. goToStep dereferences them without null
     * checks, so createSteps must run before any navigation.
     */
    protected WelcomePage welcomeStep;
    protected ProjectTypePage projectTypeStep;
    protected ApplicationPage applicationStep;
    protected ExecutablePage executableStep;
    protected RedirectionPage redirectionStep;
    protected ServiceOptionsPage serviceStep;
    protected VersionInfoBaseStep versionInfoStep;
    protected Bit64Page win64Step;
    protected ExecutionLevelStep executionLevelStep;    
    protected JavaPage javaStep;
    protected NativeLibraryPage nativeLibStep;
    protected JreStep jreStep;
    protected SearchSequencePage searchSequenceStep;
    protected JvmTypePage vmTypeStep;
    protected SplashScreenPage splashScreenStep;
    protected SplashScreenOptionsPage splashScreenOptionsStep;
    protected MessagesPage messagesStep;
    protected CompilePage compileStep;
    protected FinishPage finishStep;
    /**
     * Cleared by every goToStep call and set only after quit has passed both confirmations.
     */
    protected boolean quitting = false;
    /**
     * Set at the end of goToStep to whatever id was requested, including "dialogCompleted".
     */
    protected String currentStepId = "";

    /**
     * Keeps the load error message to at most one showing per wizard.
     */
    private boolean errorShown = false;    
    private ProjectManager configManager;

    /**
     * Starts with an untitled project built from NewProjectSettings. initialize builds Swing
     * pages, so off the event dispatch thread it runs synchronously through invokeAndWait.
     * Exceptions from that call are only printed, and the constructor still returns.
     */
    public Wizard() {
        super(null, appName);
        configManager = new ProjectManager();
        configManager.setCurrentProject(new Project(new NewProjectSettings()));
        if (SwingUtilities.isEventDispatchThread()) {
            initialize();
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        initialize();
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public Project getConfiguration() {
        return configManager.getCurrentProject();
    }

    @Override
    public Project getProjectModel() {
        return getConfiguration();
    }

    /**
     * The welcome page may not exist yet. When it does, its label shows the file name for a named
     * project and is cleared for an untitled one.
     */
    public void setConfiguration(Project config) {        
        configManager.setCurrentProject(config);
        if (welcomeStep != null) {
            if (!getConfiguration().isUntitled()) {
                welcomeStep.setConfigLabelText(config.getFileName());
            } else {
                welcomeStep.setConfigLabelText("");
            }
        }
    }

    public boolean isModified() {
        return configManager.isDirty();
    }

    public void setModified(boolean modified) {
        configManager.setDirty(modified);
    }

    public void addModelListener(ModelListener modelListener) {
        configManager.addListener(modelListener);
    }

    public void removeModelListener(ModelListener modelListener) {
        configManager.removeListener(modelListener);
    }

    public File getLastDirectory() {
        return MelmeDorApplication.getInstance().getLastDirectory(getConfiguration());
    }

    public void setLastDirectory(File directory) {
        MelmeDorApplication.getInstance().setLastDirectory(directory, getConfiguration());
    }

    @Override
    public JFileChooser createFileChooser(boolean doMultiselect) {
        // This class supplies no chooser and returns null, which WizardStep.createFileChooser
        // passes on to its pages.
        return null;
    }

    public WelcomePage getWelcomeStep() {
        return welcomeStep;
    }

    public boolean isQuitting() {
        return quitting;
    }

    public void showLoadError() {
        MelmeDorApplication application = MelmeDorApplication.getInstance();
        // Returns at once if the message was already shown or the application recorded no load
        // error.
        if (errorShown || !application.hasLoadError()) {
            return;
        }

        AppUi.showMessage(this,
                "Error loading " + application.getLoadFileName() + ".",
                JOptionPane.ERROR_MESSAGE);
        errorShown = true;
    }

    @Override
    public JComponent decorateField(JTextField field) {
        return field;
    }

    @Override
    public JComponent decorateFieldWithOptions(JTextField field, boolean addNewLine) {
        return field;
    }

    @Override
    public void goToStep(String step) {
        // Any navigation, even back from a quit attempt, clears the quitting flag.
        quitting = false;
        if (step.equals(welcomeStepId)) {
            // The welcome page also reports a pending load error, at most once.
            welcomeStep.onShow();
            showLoadError();
        } else if (step.equals(projectTypeStepId)) {
            projectTypeStep.onShow();
        } else if (step.equals(applicationStepId)) {
            applicationStep.onShow();
        } else if (step.equals(executableStepId)) {
            executableStep.onShow();
        } else if (step.equals(redirectionStepId)) {
            redirectionStep.onShow();
        } else if (step.equals(serviceStepId)) {
            serviceStep.onShow();
        } else if (step.equals(versionInfoStepId)) {
            versionInfoStep.onShow();
        } else if (step.equals(win64StepId)) {
            win64Step.onShow();
        } else if (step.equals(executionLevelStepId)) {
            executionLevelStep.onShow();
        } else if (step.equals(javaStepId)) {
            javaStep.onShow();
        } else if (step.equals(nativeLibStepId)) {
            nativeLibStep.onShow();            
        } else if (step.equals(jreStepId)) {
            jreStep.onShow();
        } else if (step.equals(searchSequenceStepId)) {
            searchSequenceStep.onShow();
        } else if (step.equals(vmTypeStepId)) {
            vmTypeStep.onShow();
        } else if (step.equals(splashScreenStepId)) {
            splashScreenStep.onShow();
        } else if (step.equals(splashScreenOptionsStepId)) {
            splashScreenOptionsStep.onShow();
        } else if (step.equals(messagesStepId)) {
            messagesStep.onShow();
        } else if (step.equals(compileStepId)) {
            compileStep.onShow();
            // Entering the compile step starts the build right after the page is shown, whether it
            // was reached through requestCompile or otherwise.
            compileStep.startCompile();
        } else if (step.equals(finishedStepId)) {
            finishStep.onShow();
        } else if (step.equals("dialogCompleted") && !confirmSaveOrDiscard()) {
           cancelFinish();
        }
        currentStepId = step;
    }

    /**
     * Called from each page's onNext. It does nothing when the base dialog reports that the
     * compile step can't be shown.
     */
    public void requestCompile(WizardStep step) {
        if (!canShowStep(compileStepId)) {
            return;
        }
        doCompile(step);
    }

    protected void doCompile(WizardStep fromStep) {
       // Only navigates. goToStep then calls startCompile on the compile page. fromStep is not
       // used here.
       showStep(compileStepId);
    }

    @Override
    public synchronized void quit() {
        if (AppUi.showOptionDialog(this,
                                         "Do you really want to quit "  + MelmeDorApplication.appName + "?",
                                         new String[]{"Yes", "No"},
                                         JOptionPane.QUESTION_MESSAGE) == 0) {
            if (confirmSaveOrDiscard()) {
                quitting = true;
                // When SettingsDialogFactory reports that an exit delay is needed, the thread
                // waits 300 ms before quitting. An interrupt only cuts the wait short.
                if (SettingsDialogFactory.needsExitDelay()) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                }
                super.quit();
            }
        }
    }

    /**
     * Returns true when there are no changes, or when the user picked the middle option. Returns
     * false for Cancel or a closed dialog. For Save, it returns the result of finishStep.saveConfig, whose flag is
     * true only for an unnamed project.
     */
    public boolean confirmSaveOrDiscard() {
        if (isModified()) {
           boolean isUnnamed = getConfiguration().isUntitled();
           String text = "Your configuration is unsaved. Do you want to save it now?";
           int result = AppUi.showOptionDialog(this,
                                                     text,
                                                     isUnnamed ? yesNoCancelOptions : saveOptions,
                                                     JOptionPane.QUESTION_MESSAGE);
           // For example, a named project where the user picks Don't Save (index 1) matches
           // neither return, so the method falls through to true and the changes are dropped.
           if (isUnnamed) {
              if (result == 0) {
                    return finishStep.saveConfig(true);
              } else if (result != 1) {
                  return false;
              }
           } else {
              if (result == 0) {
                    return finishStep.saveConfig(false);
              } else if (result != 1) {
                  return false;
              }                 
           }
        }
        return true;
    }

    protected void initialize() {
        createSteps();
    }

    @Override
    protected void configureFrame() {
        super.configureFrame();
        setMinimumSize(new Dimension(650, 450));
    }

    @Override
    protected void exitApplication() {
        MelmeDorApplication.getInstance().shutdown();
        System.exit(0);
    }

    @Override
    protected void addSteps() {
        addStep(welcomeStepId, "Welcome");
        addStep(projectTypeStepId, "Project type");        
        addStep(applicationStepId, "Application info");
        addStep(executableStepId, "Executable info");
        addSubStep(executableStepId, redirectionStepId, "Redirection");
        addSubStep(executableStepId, serviceStepId, "Service options");
        addSubStep(executableStepId, versionInfoStepId, "Version info");
        addSubStep(executableStepId, win64StepId, "32-bit or 64-bit");
        addSubStep(executableStepId, executionLevelStepId, "Execution level");        
        addStep(javaStepId, "Java invocation");
        addSubStep(javaStepId, nativeLibStepId, "Native libraries");
        addStep(jreStepId, "JRE");
        addSubStep(jreStepId, searchSequenceStepId, "Search sequence");        
        addSubStep(jreStepId, vmTypeStepId, "Preferred VM");        
        addStep(splashScreenStepId, "Splash screen");
        addSubStep(splashScreenStepId, splashScreenOptionsStepId, "Splash screen options");
        addStep(messagesStepId, "Messages");
        addStep(compileStepId, "Compile executable");
        addStep(finishedStepId, "Finished");
    }

    @Override
    protected void setupRootPane() {
        super.setupRootPane();
        // The root pane's help key is the welcome page's id, so createSteps must have run before
        // setupRootPane.
        AppUi.enableHelpKey(getRootPane(), welcomeStep.getPageId());
    }

    @Override
    protected boolean isBackAllowed() {
        return true;
    }

    @Override
    protected boolean isStepEnabled(String stepId) {
        // The compile step is always reported as disabled. For every other id the base class
        // decides.
        if (stepId.equals(compileStepId)) {
            return false;
        }
        return super.isStepEnabled(stepId);
    }

    @Override
    protected JComponent createHeaderComponent() {
        return new JLabel(wizardBackground);
    }

    /**
     * The executable field holds an IconExecutablePage. Each page is registered and bound to its id,
     * except compile and finish, which are registered but not bound.
     */
    protected void createSteps() {
        welcomeStep = new WelcomePage(this);
        projectTypeStep = new ProjectTypePage(this);
        applicationStep = new ApplicationPage(this);
        executableStep = new IconExecutablePage(this);
        redirectionStep = new RedirectionPage(this);
        serviceStep = new ServiceOptionsPage(this);
        versionInfoStep = new VersionInfoPage(this);
        win64Step = new Bit64Page(this);
        executionLevelStep = new ExecutionLevelStep(this);
        javaStep = new JavaPage(this);
        nativeLibStep = new NativeLibraryPage(this);
        jreStep = new JreStep(this);
        searchSequenceStep = new SearchSequencePage(this);        
        vmTypeStep = new JvmTypePage(this);
        splashScreenStep = new SplashScreenPage(this);
        splashScreenOptionsStep = new SplashScreenOptionsPage(this);        
        messagesStep = new MessagesPage(this);
        compileStep = new CompilePage(this);
        finishStep = new FinishPage(this);

        registerStep(welcomeStep);
        bindStep(welcomeStep, welcomeStepId);
        registerStep(projectTypeStep);
        bindStep(projectTypeStep, projectTypeStepId);        
        registerStep(applicationStep);
        bindStep(applicationStep, applicationStepId);
        registerStep(executableStep);
        bindStep(executableStep, executableStepId);
        registerStep(redirectionStep);
        bindStep(redirectionStep, redirectionStepId);
        registerStep(serviceStep);
        bindStep(serviceStep, serviceStepId);
        registerStep(versionInfoStep);
        bindStep(versionInfoStep, versionInfoStepId);
        registerStep(win64Step);
        bindStep(win64Step, win64StepId);        
        registerStep(executionLevelStep);
        bindStep(executionLevelStep, executionLevelStepId);        
        registerStep(javaStep);
        bindStep(javaStep, javaStepId);
        registerStep(nativeLibStep);
        bindStep(nativeLibStep, nativeLibStepId);
        registerStep(jreStep);
        bindStep(jreStep, jreStepId);
        registerStep(searchSequenceStep);
        bindStep(searchSequenceStep, searchSequenceStepId);        
        registerStep(vmTypeStep);
        bindStep(vmTypeStep, vmTypeStepId);
        registerStep(splashScreenStep);
        bindStep(splashScreenStep, splashScreenStepId);
        registerStep(splashScreenOptionsStep);
        bindStep(splashScreenOptionsStep, splashScreenOptionsStepId);        
        registerStep(messagesStep);
        bindStep(messagesStep, messagesStepId);
        // Compile and finish are registered without an id binding. goToStep still reaches them
        // through its own comparisons with compileStepId and finishedStepId.
        registerStep(compileStep);
        registerStep(finishStep);
    }

    @Override
    protected int getPreferredWidth() {
        return preferredWidth;
    }

    @Override
    protected int getPreferredHeight() {
        return preferredHeight;
    }

    @Override
    protected String getPreviousStepId(String stepId) {
        // Going back from the finished step always lands on compile, whatever order the base class
        // would give.
        if (stepId.equals(finishedStepId)) {
            return compileStepId;
        }
        return super.getPreviousStepId(stepId);
    }
}
