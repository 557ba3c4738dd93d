package com.melmedor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melmedor.config.ClassPath.ClassPathArchive;
import com.melmedor.config.ClassPath.ClassPathDirectory;
import com.melmedor.config.ClassPath.ClassPathEnvVar;
import com.melmedor.config.ClassPath.ClassPathScanDirectory;
import com.melmedor.config.SearchSequence.DirectorySearch;
import com.melmedor.config.SearchSequence.EnvVarSearch;
import com.melmedor.config.SearchSequence.RegistrySearch;
import com.melmedor.model.AppMode;
import com.melmedor.model.ExecutionLevel;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A project saved with a value other than the default in every setting opens again equal.
 */
public class ProjectFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedProjectOpensAgainEqual() throws Exception {
        // Starts from the settings of a new project, so each value fill sets must differ from what
        // such a project holds.
        Project project = new Project(new NewProjectSettings());
        fill(project);
        File file = folder.newFile("app.melmedor");
        project.save(file);
        assertFalse(project.isUntitled());
        // After saving, the project stores the absolute path of the file even though it was given
        // a File.
        assertEquals(file.getAbsolutePath(), project.getProjectFilePath());

        Project loaded = Project.load(file.getPath(), new NewProjectSettings());
        // A file just written by save must load without being upgraded.
        assertFalse(loaded.wasUpgraded());
        assertEquals("app.melmedor", loaded.getFileName());
        check(loaded);
    }

    private static void fill(Project p) {
        GeneralConfig general = p.getGeneralConfig();
        general.setApplicationName("My App");
        // A relative base directory must load back unchanged, not resolved to a full path.
        general.setBaseDirectory("dist");
        Language language = general.getLanguageSettings().getPrincipalLanguage();
        language.setLanguageId("fr");
        language.setCustomLocalizationFile("custom.properties");

        ExeConfig exe = p.getExeConfig();
        exe.setApplicationType(AppMode.SERVICE);
        exe.setProjectType(2);
        exe.set64Bit(true);
        exe.setExecutableName("myapp");
        exe.setExecutableDirectory("bin");
        exe.setChangeWorkingDirectory(true);
        // A path that climbs upward, to show relative parts are kept as text.
        exe.setWorkingDirectory("..");
        exe.setSingleInstance(true);
        exe.setFailOnException(true);
        exe.setAllowConsole(true);
        exe.setIconFile("app.ico");
        exe.setUseIcon(true);
        // Stderr redirection is off while its file and mode are set, to show those values are
        // saved even while redirection is disabled.
        exe.setRedirectStderr(false);
        exe.setStderrFile("err.txt");
        exe.setStderrMode(RedirectionMode.APPEND);
        exe.setRedirectStdout(true);
        exe.setStdoutFile("out.txt");
        exe.setStdoutMode(RedirectionMode.APPEND);
        exe.setStartMode(1);
        exe.setServiceDependencies("Tcpip,Dnscache");
        exe.setServiceDescription("Does things");
        exe.setExecutionLevel(ExecutionLevel.REQUIRE_ADMINISTRATOR);
        VersionInfo vi = exe.getVersionInfo();
        vi.setIncludeVersionInfo(true);
        vi.setFileVersion("1.2.3.4");
        vi.setProductVersion("1.2");
        vi.setCompanyName("ACME");
        vi.setFileDescription("The app");
        vi.setLegalCopyright("(c) ACME");
        vi.setProductName("My Product");
        vi.setInternalName("myapp");
        // Two messages in a set order; check expects the same order after loading.
        exe.getMessageSet().getMessages().add(message(p, "alreadyRunning", "Running already"));
        exe.getMessageSet().getMessages().add(message(p, "noJreFound", "Install Java"));

        JavaSettings java = p.getJavaSettings();
        java.setMainClass("com.acme.Main");
        java.setVmParameters("-Xmx512m");
        java.setArguments("-v");
        java.setAllowVmPassthrough(true);
        java.setMinVersion("11");
        java.setMaxVersion("17");
        java.setAllowBeta(true);
        java.setJdkOnly(true);
        java.setPreferredVm("server");
        // One entry of each class path kind, so that check can cast each entry back to its class.
        List<ConfigBean> classPath = java.getClassPath().getEntries();
        ClassPathScanDirectory scan = new ClassPathScanDirectory(p);
        scan.setLocation("lib");
        classPath.add(scan);
        ClassPathDirectory dir = new ClassPathDirectory(p);
        dir.setLocation("classes");
        dir.setFailOnError(false);
        classPath.add(dir);
        ClassPathArchive archive = new ClassPathArchive(p);
        archive.setLocation("app.jar");
        classPath.add(archive);
        ClassPathEnvVar envVar = new ClassPathEnvVar(p);
        envVar.setName("EXTRA_CP");
        envVar.setFailOnError(false);
        classPath.add(envVar);
        List<ConfigBean> search = java.getSearchSequence().getEntries();
        // The default search sequence is cleared so the loaded list holds exactly these three
        // entries.
        search.clear();
        DirectorySearch jre = new DirectorySearch(p);
        jre.setLocation("jre");
        search.add(jre);
        EnvVarSearch javaHome = new EnvVarSearch(p);
        javaHome.setName("MY_JAVA");
        search.add(javaHome);
        // A registry search with no settings must still come back as a RegistrySearch.
        search.add(new RegistrySearch(p));
        java.getNativeLibraryDirectories().setDirectories(Arrays.asList("native", "lib/x64"));

        SplashConfig splash = p.getSplashConfig();
        splash.setEnabled(true);
        splash.setJava6(true);
        splash.setImagePath("splash.png");
        splash.setHideOnWindowShown(false);
        splash.setAlwaysOnTop(true);
        // Numbers 5 and 9 keep the two text styles apart, so values swapped between them would
        // show up in check.
        style(splash.getInitialLineSettings(), 5, "Loading...");
        style(splash.getVersionLineSettings(), 9, "Version %VERSION%");

        FileConfig files = p.getFileConfig();
        files.getBundledEntries().add(location(p, "data"));
        files.getAppendedEntries().add(location(p, "readme.txt"));
    }

    private static void check(Project p) {
        GeneralConfig general = p.getGeneralConfig();
        assertEquals("My App", general.getApplicationName(false));
        assertEquals("dist", general.getBaseDirectory());
        Language language = general.getLanguageSettings().getPrincipalLanguage();
        assertEquals("fr", language.getLanguageId());
        // Getters here are all called with false, the same form fill's values are compared in.
        assertEquals("custom.properties", language.getCustomLocalizationFile(false));

        ExeConfig exe = p.getExeConfig();
        assertEquals(AppMode.SERVICE, exe.getApplicationType());
        assertEquals(2, exe.getProjectType());
        assertTrue(exe.is64Bit());
        assertEquals("myapp", exe.getExecutableName(false));
        assertEquals("bin", exe.getExecutableDirectory(false));
        assertTrue(exe.isChangeWorkingDirectory());
        assertEquals("..", exe.getWorkingDirectory(false));
        assertTrue(exe.isSingleInstance());
        assertTrue(exe.isFailOnException());
        assertTrue(exe.isAllowConsole());
        assertEquals("app.ico", exe.getIconFile(false));
        assertTrue(exe.isUseIcon());
        assertFalse(exe.isRedirectStderr());
        assertEquals("err.txt", exe.getStderrFile(false));
        assertEquals(RedirectionMode.APPEND, exe.getStderrMode());
        assertTrue(exe.isRedirectStdout());
        assertEquals("out.txt", exe.getStdoutFile(false));
        assertEquals(RedirectionMode.APPEND, exe.getStdoutMode());
        assertEquals(1, exe.getStartMode());
        assertEquals("Tcpip,Dnscache", exe.getServiceDependencies(false));
        assertEquals("Does things", exe.getServiceDescription(false));
        assertEquals(ExecutionLevel.REQUIRE_ADMINISTRATOR, exe.getExecutionLevel());
        VersionInfo vi = exe.getVersionInfo();
        assertTrue(vi.isIncludeVersionInfo());
        assertEquals("1.2.3.4", vi.getFileVersion(false));
        assertEquals("1.2", vi.getProductVersion(false));
        assertEquals("ACME", vi.getCompanyName(false));
        assertEquals("The app", vi.getFileDescription(false));
        assertEquals("(c) ACME", vi.getLegalCopyright(false));
        assertEquals("My Product", vi.getProductName(false));
        assertEquals("myapp", vi.getInternalName(false));
        List<IdTextPair> messages = exe.getMessageSet().getMessages();
        // The size check comes first so a lost or extra message fails before any lookup by index.
        assertEquals(2, messages.size());
        assertEquals("alreadyRunning", messages.get(0).getId());
        assertEquals("Running already", messages.get(0).getText());
        assertEquals("noJreFound", messages.get(1).getId());
        assertEquals("Install Java", messages.get(1).getText());

        JavaSettings java = p.getJavaSettings();
        assertEquals("com.acme.Main", java.getMainClass(false));
        assertEquals("-Xmx512m", java.getVmParameters(false));
        assertEquals("-v", java.getArguments(false));
        assertTrue(java.isAllowVmPassthrough());
        assertEquals("11", java.getMinVersion(false));
        assertEquals("17", java.getMaxVersion(false));
        assertTrue(java.isAllowBeta());
        assertTrue(java.isJdkOnly());
        assertEquals("server", java.getPreferredVm());
        List<ConfigBean> classPath = java.getClassPath().getEntries();
        assertEquals(4, classPath.size());
        assertEquals("lib", ((ClassPathScanDirectory) classPath.get(0)).getLocation(false));
        // fill never set failOnError on the scan entry, so its default of true must survive saving
        // and loading.
        assertTrue(((ClassPathScanDirectory) classPath.get(0)).isFailOnError());
        assertEquals("classes", ((ClassPathDirectory) classPath.get(1)).getLocation(false));
        assertFalse(((ClassPathDirectory) classPath.get(1)).isFailOnError());
        assertEquals("app.jar", ((ClassPathArchive) classPath.get(2)).getLocation(false));
        assertEquals("EXTRA_CP", ((ClassPathEnvVar) classPath.get(3)).getName(false));
        assertFalse(((ClassPathEnvVar) classPath.get(3)).isFailOnError());
        List<ConfigBean> search = java.getSearchSequence().getEntries();
        assertEquals(3, search.size());
        assertEquals("jre", ((DirectorySearch) search.get(0)).getLocation(false));
        assertEquals("MY_JAVA", ((EnvVarSearch) search.get(1)).getName(false));
        assertTrue(search.get(2) instanceof RegistrySearch);
        // The list comparison checks both the native directories and their order.
        assertEquals(Arrays.asList("native", "lib/x64"), java.getNativeLibraryDirectories().getDirectories(false));

        SplashConfig splash = p.getSplashConfig();
        assertTrue(splash.isEnabled());
        assertTrue(splash.isJava6());
        assertEquals("splash.png", splash.getImagePath(false));
        assertFalse(splash.isHideOnWindowShown());
        assertTrue(splash.isAlwaysOnTop());
        checkStyle(splash.getInitialLineSettings(), 5, "Loading...");
        checkStyle(splash.getVersionLineSettings(), 9, "Version %VERSION%");

        FileConfig files = p.getFileConfig();
        // Counts confirm that loading adds no default entries to the file lists.
        assertEquals(1, files.getBundledEntries().size());
        assertEquals("data", files.getBundledEntries().get(0).getLocation(false));
        assertEquals(1, files.getAppendedEntries().size());
        assertEquals("readme.txt", files.getAppendedEntries().get(0).getLocation(false));
    }

    private static IdTextPair message(Project p, String id, String text) {
        // The message entries are built with the element name MessageSet uses for its messages.
        IdTextPair pair = new IdTextPair(p, MessageSet.MESSAGE_ELEMENT);
        pair.setId(id);
        pair.setText(text);
        return pair;
    }

    private static LocationConfig location(Project p, String path) {
        LocationConfig location = new LocationConfig(p, "file");
        location.setLocation(path);
        return location;
    }

    private static void style(TextStyle style, int n, String text) {
        style.setXPosition(10 * n);
        style.setYPosition(20 * n);
        style.setText(text);
        style.setFontName("Font" + n);
        style.setFontSize(n + 1);
        style.setFontColor(n + "," + n + "," + n);
        style.setFontWeight(TextStyle.WEIGHT_BOLD);
    }

    private static void checkStyle(TextStyle style, int n, String text) {
        // Recomputes each value from n the same way style did, so the two methods must change
        // together.
        assertEquals(10 * n, style.getXPosition());
        assertEquals(20 * n, style.getYPosition());
        assertEquals(text, style.getText(false));
        assertEquals("Font" + n, style.getFontName());
        assertEquals(n + 1, style.getFontSize());
        assertEquals(n + "," + n + "," + n, style.getFontColor());
        assertEquals(TextStyle.WEIGHT_BOLD, style.getFontWeight());
    }
}
