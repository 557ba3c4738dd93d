/*
 * Describes one language by id, defaulting to en, plus an optional custom localization file, and
 * builds its ResourceBundle on demand. getResourceBundle caches the bundle from LanguageRegistry,
 * layered with the custom file by applyCustomLocalization. It rebuilds that bundle when a setter
 * or readElement clears the cache, or when the custom file's modification time differs from the
 * one recorded at the last load. Both attributes are written directly onto the parent element.
 */
package com.melmedor.config;

import com.melmedor.config.ConfigBean;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.config.Project;
import com.melmedor.builder.FileUtils;
import com.install4j.runtime.util.DefaultPropertyResourceBundle;
import com.install4j.runtime.util.FileResourceBundle;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import org.jdom.Element;

public class Language extends ConfigBean {
    public static final String LANGUAGE = "language";
    private static final String ID_ATTR = "id";
    private static final String CUSTOM_LOCALIZATION_FILE_ATTR = "customLocalizationFile";

    private String languageId = "en";
    private String customLocalizationFile = "";

    private ResourceBundle resourceBundle;
    /**
     * Modification time recorded by applyCustomLocalization and compared by isCustomFileModified
     * to spot edits to the file.
     */
    private long customFileLastModified;

    public Language(Project project) {
        super(project);
    }

    public Language(Project project, String languageId) {
        super(project);
        this.languageId = languageId;
    }

    /**
     * Falls back to the registry's default language when the id is not registered.
     */
    public LanguageRegistry.LanguageInfo resolveLocale() {
        LanguageRegistry registry = LanguageRegistry.getInstance();
        LanguageRegistry.LanguageInfo locale = registry.getLanguage(languageId);
        if (locale == null) {
            locale = registry.getDefaultLanguage();
        }
        return locale;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        firePropertyChange(ID_ATTR, this.languageId, languageId);
        this.languageId = languageId;
        // Clearing the cache forces getResourceBundle to rebuild for the new id.
        resourceBundle = null;
    }

    public String getCustomLocalizationFile(boolean resolve) {
        return resolveValue(customLocalizationFile, resolve);
    }

    public void setCustomLocalizationFile(String customLocalizationFile) {
        firePropertyChange(CUSTOM_LOCALIZATION_FILE_ATTR, this.customLocalizationFile, customLocalizationFile);
        this.customLocalizationFile = customLocalizationFile;
        resourceBundle = null;
    }

    @Override
    public void writeElement(Element parent) {
        writeString(parent, ID_ATTR, languageId);
        writePath(parent, CUSTOM_LOCALIZATION_FILE_ATTR, customLocalizationFile);
    }

    @Override
    public void readElement(Element parent) {
        languageId = readString(parent, ID_ATTR, languageId);
        customLocalizationFile = readPath(parent, CUSTOM_LOCALIZATION_FILE_ATTR, customLocalizationFile);
        resourceBundle = null;
    }

    public ResourceBundle getResourceBundle() {
        if (resourceBundle == null || isCustomFileModified()) {
            resourceBundle = LanguageRegistry.getInstance().getBundle(languageId);
            resourceBundle = applyCustomLocalization(resourceBundle);
        }
        return resourceBundle;
    }

    /**
     * A blank or missing file never counts as modified, so removing the file after a load keeps
     * the cached bundle with its custom entries.
     */
    private boolean isCustomFileModified() {
        if (customLocalizationFile.trim().length() == 0)
            return false;
        File customFile = FileUtils.resolveAgainstBase(customLocalizationFile, getProject());
        if (!customFile.exists())
            return false;
        return customFile.lastModified() != customFileLastModified;
    }

    public ResourceBundle applyCustomLocalization(ResourceBundle resourceBundle) {
        if (customLocalizationFile.trim().length() == 0) {
            return resourceBundle;
        }
        File f = FileUtils.resolveAgainstBase(customLocalizationFile, getProject());
        if (!f.exists())
            return resourceBundle;
        // Recorded before loading, so a file that fails to load is not tried again until its
        // modification time changes.
        customFileLastModified = f.lastModified();
        try {
            // The ending is checked case-insensitively, so app.PROPERTIES uses the property loader
            // and any other name uses FileResourceBundle; both get the registry bundle as their
            // second argument.
            if (customLocalizationFile.toLowerCase().endsWith("properties")) {
                return DefaultPropertyResourceBundle.create(f, resourceBundle);
            } else {
                return new FileResourceBundle(f, resourceBundle);
            }
        } catch (IOException e) {
            // could not load the localization file, ignore
            e.printStackTrace();
        }
        // Reached only after an IOException, returning the registry bundle unchanged.
        return resourceBundle;
    }


}
