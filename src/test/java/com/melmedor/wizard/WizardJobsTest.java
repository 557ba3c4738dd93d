/*
 * Drives whole user jobs through a live wizard from WizardTestBase. The jobs are starting from a
 * project file passed to main, opening and reopening from the welcome page, moving through the
 * steps with Next, Previous and the step tree, editing pages, compiling, saving from the finished
 * page and quitting. Each test queues dialog answers before the click that raises the dialogs,
 * because the base class consumes them from a timer in the order the dialogs appear. It then reads
 * the wizard's state and the recorded dialog texts. Pages are reached through private fields by
 * name, so renaming a page field breaks these tests at run time, not at compile time.
 */
package com.melmedor.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melmedor.MelmeDorApplication;
import com.melmedor.config.ClassPath;
import com.melmedor.config.NewProjectSettings;
import com.melmedor.config.Project;
import com.melmedor.config.SearchSequence;
import com.melmedor.config.TextStyle;
import com.melmedor.model.AppContext;
import com.melmedor.model.AppMode;
import com.melmedor.model.ExecutionLevel;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

import org.junit.Test;

/**
 * The jobs of the wizard, driven through its windows as a user would.
 */
public class WizardJobsTest extends WizardTestBase {

    /**
     * Starts the application twice through main. With a saved project, it must load and open on
     * the welcome step with no dialog. With a missing file, the test leaves the welcome step and
     * comes back, and expects the load error among the dialog texts exactly once, with an untitled
     * project in its place.
     */
    @Test
    public void startLoadsTheProjectGivenAndReportsALoadErrorOnce() throws Exception {
        File file = folder.newFile("started.melmedor");
        Project project = validProject();
        project.getGeneralConfig().setApplicationName("Started");
        project.save(file);
        Wizard started = startMain(file.getPath());
        assertEquals("Started", onEdt(() -> started.getConfiguration().getGeneralConfig().getApplicationName(false)));
        assertEquals(Wizard.welcomeStepId, onEdt(() -> started.currentStepId));
        assertTrue(shown.isEmpty());

        File missing = new File(folder.getRoot(), "missing.melmedor");
        Wizard failed = startMain(missing.getPath());
        onEdt(() -> {
            failed.showStep(Wizard.projectTypeStepId);
            failed.showStep(Wizard.welcomeStepId);
            return null;
        });
        assertEquals(Collections.singletonList("Error loading " + missing.getPath() + "."), shown);
        assertTrue(onEdt(() -> failed.getConfiguration().isUntitled()));
    }

    /**
     * Runs main with one argument and polls on the event thread for a showing Wizard window that
     * did not exist before the call, so the fixture's own wizard is never returned; it tries 100
     * times with 100 ms pauses, about ten seconds, before failing.
     */
    private Wizard startMain(String argument) throws Exception {
        // The snapshot is taken before main so that only windows opened by this call count.
        List<Window> before = Arrays.asList(Window.getWindows());
        MelmeDorApplication.main(new String[] {argument});
        for (int i = 0; i < 100; i++) {
            Wizard started = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof Wizard && window.isShowing() && !before.contains(window)) {
                        return (Wizard) window;
                    }
                }
                return null;
            });
            if (started != null) {
                return started;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no wizard opened");
    }

    @Test
    public void welcomeOpensReopensAndClearsTheRecentList() throws Exception {
        // AppContext is a shared instance whose recent files outlive a test, so the list is
        // cleared first to make the file saved here the only entry.
        AppContext.getInstance().clearRecentFiles();
        File file = folder.newFile("opened.melmedor");
        Project project = validProject();
        project.getGeneralConfig().setApplicationName("Opened");
        project.save(file);
        WizardStep welcome = wizard.welcomeStep;

        wizard.setModified(true);
        // Queued answers are consumed in the order dialogs appear, so the file chooser is expected
        // before the unsaved-changes question, which gets No; the test then checks that question
        // was asked exactly once.
        answer(file, "No");
        click(welcome, "openButton");
        assertEquals("Opened", wizard.getConfiguration().getGeneralConfig().getApplicationName(false));
        assertEquals("asked once", 1, Collections.frequency(shown, "Your configuration is unsaved. Do you want to save it now?"));
        assertEquals(Collections.singletonList(file.getPath()), AppContext.getInstance().getRecentFiles());

        show(new Project(new NewProjectSettings()));
        // The test relies on item 0 of the recent menu being the file opened above and on its last
        // item being the one that empties the list.
        JPopupMenu recent = field(welcome, "recentConfigs");
        onEdt(() -> {
            ((JMenuItem) recent.getComponent(0)).doClick();
            return null;
        });
        assertEquals(file.getPath(), wizard.getConfiguration().getProjectFilePath());

        // Clicking the last item empties the recent files, and the reopen button must turn
        // disabled with them.
        onEdt(() -> {
            ((JMenuItem) recent.getComponent(recent.getComponentCount() - 1)).doClick();
            return null;
        });
        assertTrue(AppContext.getInstance().getRecentFiles().isEmpty());
        assertFalse(onEdt(() -> ((JButton) field(welcome, "reopenButton")).isEnabled()));
    }

    @Test
    public void stepsFollowTheDeclaredOrderAndNextChecksThePageFirst() throws Exception {
        // Reads every row title of the step tree, which must list all nineteen steps, expanded, in
        // the wizard's declared order.
        List<String> titles = onEdt(() -> {
            JTree tree = find(wizard, JTree.class);
            List<String> rows = new ArrayList<String>();
            for (int row = 0; row < tree.getRowCount(); row++) {
                rows.add(tree.getPathForRow(row).getLastPathComponent().toString());
            }
            return rows;
        });
        assertEquals(Arrays.asList("Welcome", "Project type", "Application info", "Executable info", "Redirection",
                "Service options", "Version info", "32-bit or 64-bit", "Execution level", "Java invocation",
                "Native libraries", "JRE", "Search sequence", "Preferred VM", "Splash screen",
                "Splash screen options", "Messages", "Compile executable", "Finished"), titles);

        // Next and Previous move one step each way, while a tree click on Compile executable from
        // the welcome step leaves the wizard where it is; Application info is reached through the
        // tree.
        click(wizard.welcomeStep, "nextButton");
        assertEquals(Wizard.projectTypeStepId, step());
        click(wizard.projectTypeStep, "previousButton");
        assertEquals(Wizard.welcomeStepId, step());
        clickTree("Compile executable");
        assertEquals(Wizard.welcomeStepId, step());
        clickTree("Application info");
        assertEquals(Wizard.applicationStepId, step());

        // Next with an empty name shows the page's message and stays; once a name and source
        // folder are typed, Next moves on and writes the typed name into the project.
        click(wizard.applicationStep, "nextButton");
        assertEquals("Please enter the name of your application.", lastShown());
        assertEquals(Wizard.applicationStepId, step());
        type(wizard.applicationStep, "appNameField", "Demo");
        type(wizard.applicationStep, "sourceDirField", folder.getRoot().getPath());
        click(wizard.applicationStep, "nextButton");
        assertEquals(Wizard.executableStepId, step());
        assertEquals("Demo", wizard.getConfiguration().getGeneralConfig().getApplicationName(false));
    }

    @Test
    public void pagesEditTheProjectAndShowAReplacedOneAgain() throws Exception {
        // Edits a page and checks the project holds the new value after Next. It then checks that
        // visiting every page of a fully set project and returning to Welcome changes nothing: the
        // file saved before and after the tour must match byte for byte, and no page may complain.
        show(validProject());
        clickTree("Executable info");
        type(wizard.executableStep, "executableNameField", "edited");
        click(wizard.executableStep, "nextButton");
        assertEquals("edited", wizard.getConfiguration().getExeConfig().getExecutableName(false));

        // A project with other values than the first in every part: each page that did not show
        // it again would store the first project's values into it on the way through.
        Project project = validProject();
        project.getExeConfig().setApplicationType(AppMode.CONSOLE);
        project.getExeConfig().setUseIcon(true);
        project.getExeConfig().setIconFile("app.ico");
        project.getExeConfig().setRedirectStdout(true);
        project.getExeConfig().setStdoutFile("out.log");
        project.getExeConfig().setServiceDescription("A service");
        project.getExeConfig().getVersionInfo().setIncludeVersionInfo(true);
        project.getExeConfig().getVersionInfo().setProductVersion("1.2.3");
        project.getExeConfig().getVersionInfo().setCompanyName("Example");
        project.getExeConfig().getVersionInfo().setInternalName("demo");
        project.getExeConfig().getVersionInfo().setFileDescription("Demo");
        project.getExeConfig().getVersionInfo().setLegalCopyright("(c) Example");
        project.getExeConfig().set64Bit(true);
        project.getExeConfig().setExecutionLevel(ExecutionLevel.values()[2]);
        project.getJavaSettings().setVmParameters("-Xmx64m");
        project.getJavaSettings().setArguments("--demo");
        project.getJavaSettings().setMinVersion("11");
        project.getJavaSettings().setMaxVersion("17");
        project.getJavaSettings().setPreferredVm("server");
        project.getJavaSettings().getNativeLibraryDirectories().setDirectories(Arrays.asList("native"));
        // Removing the first search entry and adding a directory search gives the Search sequence
        // page a list unlike the default one.
        project.getJavaSettings().getSearchSequence().getEntries().remove(0);
        SearchSequence.DirectorySearch search = new SearchSequence.DirectorySearch(project);
        search.setLocation("jre");
        project.getJavaSettings().getSearchSequence().getEntries().add(search);
        ClassPath.ClassPathDirectory directory = new ClassPath.ClassPathDirectory(project);
        directory.setLocation("classes");
        project.getJavaSettings().getClassPath().getEntries().add(directory);
        project.getSplashConfig().setEnabled(true);
        project.getSplashConfig().setImagePath("splash.png");
        project.getSplashConfig().setAlwaysOnTop(true);
        project.getSplashConfig().getInitialLineSettings().setFontWeight(TextStyle.WEIGHT_BOLD);
        project.getSplashConfig().getVersionLineSettings().setText("%VERSION%");
        File file = folder.newFile("full.melmedor");
        project.save(file);
        // The text as first written is the reference for the comparison after the tour.
        String written = new String(Files.readAllBytes(file.toPath()), "UTF-8");

        show(project);
        // The tour ends on Welcome so that Messages, the last page listed, is left as well and
        // stores its values.
        for (String title : new String[] {"Welcome", "Project type", "Application info", "Executable info", "Redirection",
                "Service options", "Version info", "32-bit or 64-bit", "Execution level", "Java invocation",
                "Native libraries", "JRE", "Search sequence", "Preferred VM", "Splash screen",
                "Splash screen options", "Messages", "Welcome"}) {
            clickTree(title);
        }
        project.save(file);
        assertEquals(written, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertTrue(shown.isEmpty());
    }

    @Test
    public void finishCompilesFromAnyPageAndGoesOnToFinished() throws Exception {
        // Finish jumps to the compile step. Cancelling shortly after returns to the page Finish
        // was pressed on, and the 1.5 s wait checks that the cancelled compile does not move the
        // wizard on later. A second Finish, from JRE, must reach the finished step within about 30
        // s (300 polls of 100 ms) and leave demo.exe in the base folder set by validProject.
        show(validProject());
        clickTree("Messages");
        click(wizard.messagesStep, "finishButton");
        assertEquals(Wizard.compileStepId, step());
        Thread.sleep(200);
        click(wizard.compileStep, "cancelButton");
        assertEquals(Wizard.messagesStepId, step());
        Thread.sleep(1500);
        assertEquals(Wizard.messagesStepId, step());

        clickTree("JRE");
        click(wizard.jreStep, "finishButton");
        for (int i = 0; i < 300 && !Wizard.finishedStepId.equals(step()); i++) {
            Thread.sleep(100);
        }
        assertEquals(Wizard.finishedStepId, step());
        assertTrue(new File(folder.getRoot(), "demo.exe").isFile());
        // The dialog texts are the failure message, so any unexpected dialog is named in the
        // report.
        assertTrue(shown.toString(), shown.isEmpty());
    }

    @Test
    public void finishedSavesRestartsAndExits() throws Exception {
        show(validProject());
        onEdt(() -> {
            wizard.showStep(Wizard.finishedStepId);
            wizard.setModified(true);
            return null;
        });
        // The chooser gets a name without extension and the file is expected as saved.melmedor, so
        // Save As appends the extension, records the path and clears the modified flag.
        File saved = new File(folder.getRoot(), "saved");
        answer(saved);
        click(wizard.finishStep, "saveAsButton");
        File file = new File(folder.getRoot(), "saved.melmedor");
        assertTrue(file.isFile());
        assertEquals(file.getPath(), wizard.getConfiguration().getProjectFilePath());
        assertFalse(wizard.isModified());

        // Saving onto the same name again raises the overwrite question; after No, the question is
        // expected as the second-to-last dialog text, with one more dialog following it.
        answer(saved, "No");
        click(wizard.finishStep, "saveAsButton");
        assertTrue(lastShown(), shown.get(shown.size() - 2).startsWith("The file " + file + " exists."));
        // Closing the question without an answer overwrites nothing either.
        wizard.setModified(true);
        answer(saved);
        click(wizard.finishStep, "saveAsButton");
        // With nothing queued for the overwrite question it is closed, and the project must stay
        // modified, so nothing was written.
        assertTrue(lastShown(), wizard.isModified());

        wizard.getConfiguration().getGeneralConfig().setApplicationName("Changed");
        // Next on the finished page asks about the changed name; Don't Save discards it and starts
        // over on the welcome step with an untitled project.
        answer("Don't Save");
        click(wizard.finishStep, "nextButton");
        assertEquals(Wizard.welcomeStepId, step());
        assertTrue(wizard.getConfiguration().isUntitled());

        onEdt(() -> {
            wizard.showStep(Wizard.finishedStepId);
            return null;
        });
        // Cancel on the finished page must reach exitApplication.
        click(wizard.finishStep, "cancelButton");
        assertTrue(exited);
    }

    @Test
    public void quitAsksToConfirmAndToSaveChanges() throws Exception {
        // Typing a name without pressing Next still counts as a change, since the save question
        // comes up after the quit is confirmed; No to the quit question, or Cancel to the save
        // question, keeps the wizard running.
        clickTree("Application info");
        type(wizard.applicationStep, "appNameField", "Typed");
        answer("No");
        click(wizard.applicationStep, "cancelButton");
        answer("Yes", "Cancel");
        click(wizard.applicationStep, "cancelButton");
        assertFalse(exited);
        assertEquals("Do you really want to quit " + MelmeDorApplication.appName + "?", shown.get(0));
        assertEquals("Your configuration is unsaved. Do you want to save it now?", lastShown());

        File file = new File(folder.getRoot(), "quit.melmedor");
        // Yes to both questions and a file for the chooser save and then exit; loading the file
        // back proves the text left in the field reached the saved project.
        answer("Yes", "Yes", file);
        click(wizard.applicationStep, "cancelButton");
        assertTrue(exited);
        Project saved = Project.load(file.getPath(), new NewProjectSettings());
        assertEquals("Typed", saved.getGeneralConfig().getApplicationName(false));
    }
}
