/*
 * Checks the project model's rules without a GUI. It covers the defaults of a new project,
 * relativising paths against the base directory, variable and message expansion, loading broken or
 * old files, the dirty flag kept by the project manager, and the recent-file list with its
 * persisted settings. Each test builds its own project from a fresh NewProjectSettings, so tests
 * share no project state. The recent-file test touches the shared AppContext and a preferences
 * node, and restores or removes both when it finishes.
 */
package com.melmedor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.install4j.runtime.launcher.LauncherConstants;
import com.melmedor.ProjectManager;
import com.melmedor.model.AppContext;
import com.melmedor.model.ModelEvent;
import com.melmedor.model.ModelListener;
import com.melmedor.settings.SettingsManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.prefs.Preferences;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules that new, open, save, editing and recent files rest on.
 */
public class ProjectRulesTest {
    /**
     * A fresh temporary directory per test, deleted afterwards; project files, jars and broken
     * files are written here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void newProjectHasItsDefaults() throws Exception {
        // Created with a null first argument, the project is untitled and has an empty file name.
        Project project = Project.create(null, new NewProjectSettings());
        assertTrue(project.isUntitled());
        assertEquals("", project.getFileName());
        assertEquals(".", project.getGeneralConfig().getBaseDirectory());
        assertEquals("1.8", project.getJavaSettings().getMinVersion(false));
        // registry, JAVA_HOME, JDK_HOME
        assertEquals(3, project.getJavaSettings().getSearchSequence().getEntries().size());
        assertEquals("", project.getExeConfig().getExeDirectory());
    }

    @Test
    public void chosenFilesBecomeRelativeToTheBaseDirectory() throws Exception {
        Project project = new Project(new NewProjectSettings());
        project.getGeneralConfig().setBaseDirectory("dist");
        // Saving into the temporary root gives the relative base directory "dist" something to
        // resolve against, so the base becomes root/dist.
        project.save(folder.newFile("p.melmedor"));
        File base = new File(folder.getRoot(), "dist");

        // A file below the base comes back as a relative File, and the base itself comes back as
        // the empty path.
        assertEquals(new File("lib", "a.jar"), project.makeRelative(new File(base, "lib/a.jar")));
        assertEquals(new File(""), project.makeRelative(base));
        File outside = new File(folder.getRoot(), "other/b.jar");
        // A file outside the base comes back as the very same instance, not an equal copy, hence
        // assertSame.
        assertSame(outside, project.makeRelative(outside));
        // A sibling whose name merely starts with the base directory's name is not below it.
        File sibling = new File(folder.getRoot(), "dist2/c.jar");
        assertSame(sibling, project.makeRelative(sibling));

        project.getExeConfig().setExecutableDirectory("bin/x64");
        // An executable directory two segments down, bin/x64, is expected to report "../.." with
        // one parent step per segment.
        assertEquals("../..", project.getExeConfig().getExeDirectory());
    }

    @Test
    public void anAbsoluteArchiveWithAStarExpandsInItsOwnDirectory() throws Exception {
        File jar = new File(folder.newFolder("lib"), "app-1.0.jar");
        jar.createNewFile();
        ClassPath.ClassPathArchive archive = new ClassPath.ClassPathArchive(new Project(new NewProjectSettings()));
        // The star pattern is absolute, so resolving it against an unrelated dist directory must
        // still find app-1.0.jar next to it in lib.
        archive.setLocation(new File(jar.getParentFile(), "app-*.jar").getPath());
        assertEquals(jar.getPath(), archive.resolvePath(folder.newFolder("dist").getPath()));
    }

    @Test
    public void expansionLeavesUnknownVariablesAlone() {
        Project project = new Project(new NewProjectSettings());
        String home = System.getProperty("user.home");
        JavaSettings java = project.getJavaSettings();
        // Three forms: an existing system property, a variable the expander does not replace here,
        // and a system property that is not set.
        java.setVmParameters("-Dh=${sys.user.home} -Dd=${MELMEDOR_EXEDIR} -Dx=${sys.no.such.property}");
        String expanded = java.getVmParameters(true);
        // Only sys.user.home is replaced; unknown references are kept verbatim rather than
        // emptied.
        assertEquals("-Dh=" + home + " -Dd=${MELMEDOR_EXEDIR} -Dx=${sys.no.such.property}", expanded);
        // Expanding an already expanded string changes nothing, so repeated expansion is harmless.
        assertEquals(expanded, project.getVariableExpander().expand(expanded));
        // Passing false returns the text as stored, with every reference intact.
        assertEquals("-Dh=${sys.user.home} -Dd=${MELMEDOR_EXEDIR} -Dx=${sys.no.such.property}",
                java.getVmParameters(false));

        project.getGeneralConfig().getLanguageSettings().getPrincipalLanguage().setLanguageId("de");
        // With German chosen, a known i18n key becomes its German text and an unknown key stays as
        // written; %APPLICATION_NAME% is left in place.
        assertEquals("MyApp: ${i18n:noSuchMessage} %APPLICATION_NAME% läuft bereits.",
                project.getLocalizer().localize("MyApp: ${i18n:noSuchMessage} ${i18n:alreadyRunning}"));
        // Reading another language into the same project gives that language's texts.
        project.getGeneralConfig().getLanguageSettings().getPrincipalLanguage()
                .readElement(new Element("principalLanguage").setAttribute("id", "fr"));
        assertEquals("%APPLICATION_NAME% est déjà en cours d'exécution.",
                project.getLocalizer().localize("${i18n:alreadyRunning}"));
    }

    @Test
    public void everyLanguageHasEveryLauncherMessage() {
        LanguageRegistry registry = LanguageRegistry.getInstance();
        // For each registered locale, the bundle's key set must equal the launcher's message ids
        // exactly, so a missing or extra key fails with the language id as the message.
        for (LanguageRegistry.LanguageInfo language : registry.getLocales()) {
            assertEquals(language.getId(), new HashSet<String>(Arrays.asList(LauncherConstants.MESSAGE_IDS)),
                    new HashSet<String>(Collections.list(registry.getBundle(language.getId()).getKeys())));
        }
        // An unknown language id falls back to the default bundle, the identical instance.
        assertSame(registry.getDefaultBundle(), registry.getBundle("xx"));
    }

    @Test
    public void brokenFilesFailWithAnException() throws Exception {
        // Each of these must fail with a JDOMException: plain text, a wrong root element, and two
        // executable elements the loader rejects.
        expectJdomException("this is not XML");
        expectJdomException("<project/>");
        expectJdomException("<melmedor version=\"1\"><executable type=\"two\"/></melmedor>");
        expectJdomException("<melmedor version=\"1\"><executable applicationType=\"WINDOW\"/></melmedor>");
        try {
            // A missing file surfaces as an IOException, not as a parse error.
            Project.load(new File(folder.getRoot(), "missing.melmedor").getPath(), new NewProjectSettings());
            fail("a missing file loaded");
        } catch (IOException expected) {
        }
        // A file of an older format, without a version, is converted and counts as upgraded.
        assertTrue(Project.load(write("<melmedor/>").getPath(), new NewProjectSettings()).wasUpgraded());
    }

    /**
     * Fails the test when the content loads; any exception other than JDOMException propagates and
     * fails it as well.
     */
    private void expectJdomException(String content) throws IOException {
        try {
            Project.load(write(content).getPath(), new NewProjectSettings());
            fail("loaded: " + content);
        } catch (JDOMException expected) {
        }
    }

    private File write(String content) throws IOException {
        // newFile() picks a unique name, so repeated calls never overwrite one another.
        File file = folder.newFile();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void settingEditsMarkTheProjectModified() {
        ProjectManager manager = new ProjectManager();
        // Records every event the manager fires, so the test can count them.
        final List<ModelEvent> events = new ArrayList<ModelEvent>();
        manager.addListener(new ModelListener() {
            public void onModelChanged(ModelEvent event) {
                events.add(event);
            }
        });
        Project first = new Project(new NewProjectSettings());
        manager.setCurrentProject(first);
        // Installing a project fires exactly one event, flagged as a project change, and a freshly
        // installed project starts clean.
        assertEquals(1, events.size());
        assertTrue(events.get(0).isProjectChanged());
        assertFalse(manager.isDirty());

        // The new project's executable name is already empty, so setting it again must not mark it
        // dirty.
        first.getExeConfig().setExecutableName("");
        assertFalse("setting the same value is no change", manager.isDirty());
        first.getSplashConfig().getVersionLineSettings().setXPosition(99);
        assertTrue(manager.isDirty());

        // The flag is cleared before each edit, so each assertion is tied to one kind of change:
        // version info, class-path list events and language choice.
        manager.setDirty(false);
        first.getExeConfig().getVersionInfo().setCompanyName("ACME");
        assertTrue(manager.isDirty());
        manager.setDirty(false);
        first.getJavaSettings().getClassPath().fireElementsChanged();
        assertTrue(manager.isDirty());
        manager.setDirty(false);
        first.getGeneralConfig().getLanguageSettings().getPrincipalLanguage().setLanguageId("fr");
        assertTrue(manager.isDirty());

        // Replacing the current project resets the flag and detaches the old one, so edits to
        // first no longer reach the manager.
        manager.setCurrentProject(new Project(new NewProjectSettings()));
        assertFalse(manager.isDirty());
        first.getExeConfig().setExecutableName("old");
        assertFalse("the replaced project no longer counts", manager.isDirty());
    }

    @Test
    public void recentFilesPutTheLatestFirstAndPersist() throws Exception {
        AppContext context = AppContext.getInstance();
        // AppContext is a shared instance, so its recent files are copied first and put back in
        // the finally block.
        List<String> saved = new ArrayList<String>(context.getRecentFiles());
        try {
            context.clearRecentFiles();
            // Twelve additions with a cap of ten leave p11 down to p2, latest first. Adding p5
            // again moves it to the front without a duplicate, giving p5, p11, p10, p9, p8, p7,
            // p6, p4, p3, p2.
            for (int i = 0; i < 12; i++) {
                context.addRecentFile("p" + i);
            }
            context.addRecentFile("p5");
            List<String> recent = context.getRecentFiles();
            assertEquals(10, recent.size());
            assertEquals(Arrays.asList("p5", "p11", "p10", "p9", "p8"), recent.subList(0, 5));
            assertEquals("p2", recent.get(9));
            context.clearRecentFiles();
            assertTrue(context.getRecentFiles().isEmpty());
        } finally {
            context.getRecentFiles().addAll(saved);
        }

        // A node path made unique with nanoTime keeps the test away from real user settings; it is
        // removed in the finally block.
        Preferences node = Preferences.userRoot().node("com/melmedor/test/" + System.nanoTime());
        try {
            SettingsManager first = new SettingsManager(node);
            first.getUserSettings().setLastDirectory("/projects");
            first.getUserSettings().getRecentFiles().addAll(Arrays.asList("a", "b", "c"));
            first.save();
            // Saving again after removing c must replace the stored list, not add to it.
            first.getUserSettings().getRecentFiles().remove("c");
            first.save();
            // A second manager on the same node reads what the first one saved.
            SettingsManager next = new SettingsManager(node);
            assertEquals("/projects", next.getUserSettings().getLastDirectory());
            assertEquals(Arrays.asList("a", "b"), next.getUserSettings().getRecentFiles());
        } finally {
            node.removeNode();
        }
    }
}
