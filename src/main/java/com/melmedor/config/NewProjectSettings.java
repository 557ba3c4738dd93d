package com.melmedor.config;

/**
 * The values a new project starts with, beyond the defaults of its beans. A loaded project starts
 * from them too, for the settings its file leaves out.
 */
public class NewProjectSettings {

    /**
     * The distribution source directory: the project file's own directory.
     */
    public String getBaseDirectory() {
        // Set through the bean setters when a Project is built, before any file is read over it.
        return ".";
    }

    /**
     * The lowest Java version the launcher accepts; the JRE page requires one.
     */
    public String getMinVersion() {
        return "1.8";
    }
}
