package com.melmedor.settings.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the user that outlive a project: the directory of the last project file chooser
 * and the recently used project files.
 */
public class UserSettings {
    /**
     * Never null: the setter stores null as an empty string.
     */
    private String lastDirectory = "";
    private final List<String> recentFiles = new ArrayList<String>();

    /**
     * Empty while no directory has been stored.
     */
    public String getLastDirectory() {
        return lastDirectory;
    }

    public void setLastDirectory(String lastDirectory) {
        this.lastDirectory = lastDirectory == null ? "" : lastDirectory;
    }

    /**
     * The live list, most recent first.
     */
    public List<String> getRecentFiles() {
        // No setter: callers change the recent files through this list, and changes show at once.
        return recentFiles;
    }
}
