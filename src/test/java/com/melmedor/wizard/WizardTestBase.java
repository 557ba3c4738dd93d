/*
 * Builds the fixture every wizard test shares. Before each test, a 50 ms timer and a fresh wizard
 * are created on the event thread; after it, the timer stops and every window is disposed,
 * including any that main opened. Tests queue answers with answer, and answerDialog, run by the
 * timer, takes them in order for whichever modal dialog is up. The helpers run their work through
 * onEdt and reach page widgets through private fields by name, so each call returns after the
 * event thread has handled it.
 */
package com.melmedor.wizard;

import com.melmedor.MelmeDorApplication;
import com.melmedor.config.ClassPath;
import com.melmedor.config.NewProjectSettings;
import com.melmedor.config.Project;
import com.melmedor.dialogs.Gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Opens the wizard as main does, with exitApplication recorded instead of ending the JVM, and
 * answers its modal dialogs from a timer: a question takes the next queued button text (none
 * closes it), a file chooser the next queued file (none cancels), a message is closed. The texts
 * of all dialogs are kept in order.
 */
public abstract class WizardTestBase {
    /**
     * A fresh temporary folder per test holds saved projects and compiled output.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Wizard wizard;
    /**
     * Set by the wizard's exitApplication override.
     */
    protected boolean exited;
    /**
     * Chooser titles and option pane messages, in the order the timer met them.
     */
    protected final List<String> shown = new ArrayList<String>();
    /**
     * First in, first out; an answer not taken stays queued for a later dialog in the same test.
     */
    private final List<Object> answers = new LinkedList<Object>();
    private Timer answering;

    @Before
    public void openWizard() throws Exception {
        // The application instance is shared across tests, so a load error left by an earlier
        // start is cleared before a new wizard can report it.
        MelmeDorApplication.getInstance().setLoadError(null);
        onEdt(() -> {
            // The timer's action runs on the event thread; a modal dialog keeps events flowing
            // while it blocks, so the timer still fires while a click is held inside the dialog.
            answering = new Timer(50, e -> answerDialog());
            answering.start();
            wizard = new Wizard() {
                @Override
                protected void exitApplication() {
                    exited = true;
                }
            };
            wizard.setVisible(true);
            return null;
        });
    }

    @After
    public void closeWizard() throws Exception {
        onEdt(() -> {
            answering.stop();
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
    }

    protected void answer(Object... answers) {
        this.answers.addAll(Arrays.asList(answers));
    }

    /**
     * Handles at most one modal dialog per tick, the first showing one other than the wizard, and
     * then returns; a following dialog waits for the next tick, 50 ms later.
     */
    private void answerDialog() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window != wizard && window.isShowing() && ((JDialog) window).isModal()) {
                JFileChooser chooser = find((JDialog) window, JFileChooser.class);
                JOptionPane pane = find((JDialog) window, JOptionPane.class);
                if (chooser != null) {
                    shown.add(chooser.getDialogTitle());
                    // Anything but a File, or an empty queue, cancels the chooser, yet a non-File
                    // answer is still used up.
                    Object answer = answers.isEmpty() ? null : answers.remove(0);
                    if (answer instanceof File) {
                        chooser.setSelectedFile((File) answer);
                        chooser.approveSelection();
                    } else {
                        chooser.cancelSelection();
                    }
                } else if (pane != null) {
                    shown.add(String.valueOf(pane.getMessage()));
                    // Panes without their own options are closed without taking an answer, so
                    // queued texts go only to questions with button texts; setting the value
                    // closes the pane's dialog, and CLOSED_OPTION stands for a dismissed question.
                    // With "Yes" and a file queued, a question gets Yes and the chooser after it
                    // gets the file.
                    Object answer = pane.getOptions() == null || answers.isEmpty() ? null : answers.remove(0);
                    pane.setValue(answer == null ? Integer.valueOf(JOptionPane.CLOSED_OPTION) : answer);
                }
                return;
            }
        }
    }

    protected static <T> T onEdt(Callable<T> callable) throws Exception {
        return Gui.onEdt(callable);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object object, String name) throws Exception {
        // getDeclaredField sees one class only, and the wizard here is an anonymous subclass, so
        // the search climbs the superclasses until the name is found; the cast is unchecked, so a
        // wrong type fails at the caller.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Presses the button held in the page's field, as the user would. */
    protected void click(Object page, String button) throws Exception {
        // doClick runs the listeners on the event thread and onEdt waits for it, so the click's
        // effects, answered dialogs included, are complete on return.
        onEdt(() -> {
            ((AbstractButton) field(page, button)).doClick();
            return null;
        });
    }

    protected void type(Object page, String textField, String text) throws Exception {
        // Only the text is set; the page picks it up when it stores its fields.
        onEdt(() -> {
            ((JTextComponent) field(page, textField)).setText(text);
            return null;
        });
    }

    protected String step() throws Exception {
        return onEdt(() -> wizard.currentStepId);
    }

    /** Clicks the step with this title in the tree. */
    protected void clickTree(String title) throws Exception {
        // Selecting the row leaves it to the wizard's tree listener whether the step changes; if
        // several rows carry the title, the last one ends selected.
        onEdt(() -> {
            JTree tree = find(wizard, JTree.class);
            for (int row = 0; row < tree.getRowCount(); row++) {
                if (tree.getPathForRow(row).getLastPathComponent().toString().equals(title)) {
                    tree.setSelectionRow(row);
                }
            }
            return null;
        });
    }

    protected void show(Project project) throws Exception {
        onEdt(() -> {
            wizard.setConfiguration(project);
            return null;
        });
    }

    protected String lastShown() {
        // Empty text when nothing was shown lets callers use startsWith without a check.
        return shown.isEmpty() ? "" : shown.get(shown.size() - 1);
    }

    /** A project that passes every page's check and compiles into the temporary folder. */
    protected Project validProject() {
        Project project = new Project(new NewProjectSettings());
        project.getGeneralConfig().setApplicationName("Demo");
        // The base directory is the temporary folder, so the compiled executable lands there.
        project.getGeneralConfig().setBaseDirectory(folder.getRoot().getPath());
        project.getExeConfig().setExecutableName("demo");
        ClassPath.ClassPathArchive archive = new ClassPath.ClassPathArchive(project);
        archive.setLocation("lib/demo.jar");
        project.getJavaSettings().getClassPath().getEntries().add(archive);
        project.getJavaSettings().setMainClass("com.example.Main");
        return project;
    }

    protected static <T extends Component> T find(Container root, Class<T> type) {
        // Takes whatever component of the type Gui.find returns, with no further filter.
        return Gui.find(root, type, c -> true);
    }
}
