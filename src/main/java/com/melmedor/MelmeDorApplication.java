package com.melmedor;

import com.melmedor.builder.FileUtils;
import com.melmedor.config.NewProjectSettings;
import com.melmedor.config.Project;
import com.melmedor.settings.SettingsManager;
import com.melmedor.wizard.Wizard;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The application: its name, links and directories, the per-project chooser directory, and the
 * settings that are saved on exit.
 */
public class MelmeDorApplication implements BuildOptions {
    public static final String appName = "MelmeDor";
    /**
     * Same value as appName.
     */
    public static final String PRODUCT_NAME = appName;
    public static final URL ICON_EXPERIENCE_URL = url("https://example.com/icons");
    public static final URL INSTALL4J_URL = url("https://example.com/installers");

    private static final String TEMPLATE_DIR_PROPERTY = "melmedor.templateDir";
    /**
     * The instance is created when the class loads, so main can use it before getInstance is
     * called.
     */
    private static final MelmeDorApplication instance = new MelmeDorApplication();

    /**
     * Weak keys drop a project's directory once the project is no longer referenced elsewhere. A
     * null project is a valid key.
     */
    private final Map<Project, File> lastDirectories = new WeakHashMap<Project, File>();
    private String loadFileName;

    public static MelmeDorApplication getInstance() {
        return instance;
    }

    /**
     * Loads the user settings and opens the wizard on the Welcome step, with a new project or the
     * project file given as the first argument. A file that fails to load is reported once on the
     * Welcome page.
     */
    public static void main(String[] args) {
        // This is called only for its side effect; the result is unused.
        SettingsManager.getInstance();
        // This turns off bold Metal fonts. It is set before the look and feel, so it also applies
        // when Metal ends up in use.
        UIManager.put("swing.boldMetal", Boolean.FALSE);
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Wizard wizard = new Wizard();
        Project loaded = null;
        if (args.length > 0) {
            try {
                loaded = Project.load(args[0], new NewProjectSettings());
            } catch (Exception e) {
                e.printStackTrace();
                // The file name is recorded so the Welcome page can report the failure; the wizard
                // then opens with no project loaded.
                instance.setLoadError(args[0]);
            }
        }
        // The lambda needs an effectively final copy.
        final Project project = loaded;
        SwingUtilities.invokeLater(() -> {
            // With no loaded project, the wizard keeps its own starting configuration.
            if (project != null) {
                wizard.setConfiguration(project);
            }
            wizard.setVisible(true);
        });
    }

    private static URL url(String spec) {
        try {
            return new URL(spec);
        } catch (MalformedURLException e) {
            // The URL constants are built during class initialization, so a malformed spec makes
            // the class fail to load.
            throw new IllegalArgumentException(spec, e);
        }
    }

    /**
     * The launcher templates and manifests, named by the system property melmedor.templateDir,
     * else "templates" in the working directory.
     */
    public File getTemplateDirectory() {
        // A relative path, including the "templates" default, resolves against the working
        // directory.
        return new File(System.getProperty(TEMPLATE_DIR_PROPERTY, "templates"));
    }

    /**
     * The directory that holds the program's classes or jar.
     */
    public File getBinDirectory() {
        try {
            // For a jar this is the jar's folder. For a classes directory it is that directory's
            // parent.
            return new File(MelmeDorApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                    .getParentFile();
        } catch (Exception e) {
            // Any failure, such as a missing code source, falls back to the working directory.
            return new File(System.getProperty("user.dir"));
        }
    }

    /**
     * Where the project file chooser starts when no directory is stored.
     */
    public File getDefaultDirectory() {
        return new File(System.getProperty("user.dir"));
    }

    /**
     * True only when the builder runs inside a host application; this program runs on its own.
     */
    public boolean isEmbedded() {
        return false;
    }

    /**
     * Whether additional languages are kept in the project.
     */
    public boolean isSupported() {
        return false;
    }

    public boolean isDebugMode() {
        return false;
    }

    /**
     * An output directory that wins over the project's; null for none.
     */
    public String getOutputDirOverride() {
        return null;
    }

    /**
     * Records that the project file named at start-up could not be loaded.
     */
    public void setLoadError(String fileName) {
        loadFileName = fileName;
    }

    public boolean hasLoadError() {
        // Passing null to setLoadError clears the error.
        return loadFileName != null;
    }

    public String getLoadFileName() {
        return loadFileName;
    }

    /**
     * The directory a file chooser for the project starts in: the last one used for it, else the
     * project's base directory, else the user's home.
     */
    public File getLastDirectory(Project project) {
        File directory = lastDirectories.get(project);
        // A null project skips the base-directory lookup but still reads a directory stored under
        // the null key.
        if (directory == null && project != null) {
            directory = FileUtils.getBaseDirectory(project);
        }
        // A stored directory that no longer exists also falls back to the home directory.
        if (directory == null || !directory.isDirectory()) {
            directory = new File(System.getProperty("user.home"));
        }
        return directory;
    }

    public void setLastDirectory(File directory, Project project) {
        // This replaces any directory stored for the project.
        lastDirectories.put(project, directory);
    }

    /**
     * Saves the user settings and the recent files.
     */
    public void shutdown() {
        SettingsManager.getInstance().save();
    }
}
