package com.melmedor.config;

import org.jdom.Element;

/**
 * Name of the application, its distribution source (base) directory and the languages of its
 * messages, stored under a "general" element.
 */
public class GeneralConfig extends ConfigBean {
    /**
     * Each name is both the property name in change events and the attribute name in the project
     * file, so renaming one changes the file format.
     */
    public static final String APPLICATION_NAME = "applicationName";
    public static final String BASE_DIRECTORY = "baseDirectory";
    private static final String GENERAL = "general";

    private String applicationName = "";
    private String baseDirectory = "";
    private final LanguageConfig languageSettings;

    public GeneralConfig(Project project) {
        super(project);
        languageSettings = new LanguageConfig(project);
    }

    public String getApplicationName(boolean resolve) {
        return resolveValue(applicationName, resolve);
    }

    public void setApplicationName(String applicationName) {
        // The event fires before the field is assigned, so a listener that calls the getter still
        // sees the old value.
        firePropertyChange(APPLICATION_NAME, this.applicationName, applicationName);
        this.applicationName = applicationName;
    }

    /**
     * The reference point of relative paths; itself relative to the project file's directory.
     */
    public String getBaseDirectory() {
        return baseDirectory;
    }

    public void setBaseDirectory(String baseDirectory) {
        firePropertyChange(BASE_DIRECTORY, this.baseDirectory, baseDirectory);
        this.baseDirectory = baseDirectory;
    }

    public LanguageConfig getLanguageSettings() {
        return languageSettings;
    }

    @Override
    public void writeElement(Element parent) {
        Element el = new Element(GENERAL);
        writeString(el, APPLICATION_NAME, applicationName);
        writePath(el, BASE_DIRECTORY, baseDirectory);
        languageSettings.writeElement(el);
        parent.addContent(el);
    }

    @Override
    public void readElement(Element parent) {
        Element el = parent.getChild(GENERAL);
        // A file without a "general" element keeps the current values, those of a new project,
        // such as the base directory ".".
        if (el != null) {
            // The current value is the fallback, so an attribute the file leaves out keeps its
            // new-project default.
            applicationName = readString(el, APPLICATION_NAME, applicationName);
            baseDirectory = readPath(el, BASE_DIRECTORY, baseDirectory);
            languageSettings.readElement(el);
        }
    }

    /**
     * A source of the company name and product version that a VersionInfo can take instead of
     * its own.
     */
    public interface VersionProvider {
        String getCompanyName(boolean resolve);

        String getProductVersion(boolean resolve);
    }
}
