package com.melmedor.config;

import com.melmedor.builder.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A launcher project, stored as a .melmedor XML file. It is its own project bean and owns the
 * beans of all settings. Until it is loaded or saved it is untitled and has no file path.
 */
public class Project extends ConfigBean {
    /**
     * Expected root element name. load rejects any other before building a project.
     */
    private static final String ROOT = "melmedor";
    private static final String VERSION = "version";
    /**
     * The file format written by save. A file with an older version, or none, is converted on
     * load and counts as upgraded.
     */
    private static final int FORMAT_VERSION = 1;

    private final GeneralConfig generalConfig;
    private final ExeConfig exeConfig;
    private final JavaSettings javaSettings;
    private final SplashConfig splashConfig;
    private final FileConfig fileConfig;
    private final VariableExpander variableExpander = new VariableExpander();
    private final Localizer localizer;

    private String projectFilePath;
    private boolean upgraded;

    public Project(NewProjectSettings settings) {
        // The project has no parent project. getProject is overridden to return this instead.
        super(null);
        generalConfig = new GeneralConfig(this);
        exeConfig = new ExeConfig(this);
        javaSettings = new JavaSettings(this);
        splashConfig = new SplashConfig(this);
        fileConfig = new FileConfig(this);
        localizer = new Localizer(this);
        // Applied only after all beans exist. When loading, the file is read over these values
        // afterwards.
        generalConfig.setBaseDirectory(settings.getBaseDirectory());
        javaSettings.setMinVersion(settings.getMinVersion());
    }

    /**
     * A new untitled project for a null path, else the project loaded from the path.
     */
    public static Project create(String path, NewProjectSettings settings) throws IOException, JDOMException {
        // A null path means a new untitled project.
        return path == null ? new Project(settings) : load(path, settings);
    }

    /**
     * Reads a project file over the defaults of a new project. A file that is not a project file,
     * or holds an invalid value, throws JDOMException.
     */
    public static Project load(String path, NewProjectSettings settings) throws IOException, JDOMException {
        File file = new File(path);
        Element root = new SAXBuilder().build(file).getRootElement();
        if (!root.getName().equals(ROOT)) {
            throw new JDOMException("Not a " + ROOT + " project file: the root element is <" + root.getName() + ">.");
        }
        Project project = new Project(settings);
        try {
            // A file without a version attribute reads as 0 and counts as upgraded. Version 1
            // counts as current.
            project.upgraded = project.readInt(root, VERSION, 0) < FORMAT_VERSION;
            project.readElement(root);
        } catch (RuntimeException e) {
            throw new JDOMException("Invalid value in " + path + ": " + e.getMessage(), e);
        }
        // Set only after the file was read completely, so a failed load never yields a titled
        // project.
        project.projectFilePath = file.getAbsolutePath();
        return project;
    }

    /**
     * Writes the project to the file, which from then on is the project's file.
     */
    public void save(File file) throws IOException {
        Element root = new Element(ROOT);
        // The version goes on the root element itself, beside the beans' child elements.
        writeInt(root, VERSION, FORMAT_VERSION);
        writeElement(root);
        // The stream is closed even if writing fails. The path and upgraded flag only change after
        // a successful write.
        OutputStream out = new FileOutputStream(file);
        try {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        } finally {
            out.close();
        }
        projectFilePath = file.getAbsolutePath();
        upgraded = false;
    }

    @Override
    public Project getProject() {
        return this;
    }

    @Override
    public void writeElement(Element parent) {
        // Each bean adds its own child element under the root.
        generalConfig.writeElement(parent);
        exeConfig.writeElement(parent);
        javaSettings.writeElement(parent);
        splashConfig.writeElement(parent);
        fileConfig.writeElement(parent);
    }

    @Override
    public void readElement(Element parent) {
        // Each bean looks up its own child element. A missing section leaves that bean's
        // new-project values.
        generalConfig.readElement(parent);
        exeConfig.readElement(parent);
        javaSettings.readElement(parent);
        splashConfig.readElement(parent);
        fileConfig.readElement(parent);
    }

    public boolean wasUpgraded() {
        return upgraded;
    }

    public boolean isUntitled() {
        return projectFilePath == null;
    }

    /**
     * The absolute path of the project file; null while untitled.
     */
    public String getProjectFilePath() {
        return projectFilePath;
    }

    /**
     * The name of the project file; empty while untitled.
     */
    public String getFileName() {
        return projectFilePath == null ? "" : new File(projectFilePath).getName();
    }

    /**
     * A file below the base directory becomes relative to it (the base directory itself becomes
     * the empty path); any other file is returned unchanged.
     */
    public File makeRelative(File file) {
        // Both paths are made absolute and normalized, so "lib/../a.jar" and relative paths
        // compare correctly.
        Path base = FileUtils.getBaseDirectory(this).toPath().toAbsolutePath().normalize();
        Path path = file.toPath().toAbsolutePath().normalize();
        // Path.startsWith compares whole name elements. With base /p, the file /p/lib/a.jar gives
        // lib/a.jar, but /p2/a.jar is returned unchanged.
        return path.startsWith(base) ? base.relativize(path).toFile() : file;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public ExeConfig getExeConfig() {
        return exeConfig;
    }

    public JavaSettings getJavaSettings() {
        return javaSettings;
    }

    public SplashConfig getSplashConfig() {
        return splashConfig;
    }

    public FileConfig getFileConfig() {
        return fileConfig;
    }

    public VariableExpander getVariableExpander() {
        return variableExpander;
    }

    public Localizer getLocalizer() {
        return localizer;
    }
}
