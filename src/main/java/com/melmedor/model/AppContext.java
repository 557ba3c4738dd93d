package com.melmedor.model;

import com.melmedor.settings.SettingsManager;

import java.util.List;

/**
 * Application-wide state: the recently opened and saved project files, kept with the user
 * settings and persisted with them.
 */
public class AppContext {
    private static final int MAX_RECENT_FILES = 10;
    private static final AppContext instance = new AppContext();
    /**
     * One Platform for the whole program, created when the class loads.
     */
    private static final Platform platform = new Platform();

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * The build host's side of a build.
     */
    public static Platform getPlatform() {
        return platform;
    }

    public List<String> getRecentFiles() {
        // This is the user settings' own list. Changes reach the preferences only when
        // SettingsManager.save runs.
        return SettingsManager.getInstance().getUserSettings().getRecentFiles();
    }

    /**
     * Puts the file at the front of the list; an earlier entry of the same file is dropped, and
     * the oldest entries beyond ten.
     */
    public void addRecentFile(String path) {
        List<String> recentFiles = getRecentFiles();
        // Matches by string equality, so the same file spelled with a different path counts as a
        // separate entry.
        recentFiles.remove(path);
        recentFiles.add(0, path);
        // Trims from the end, keeping the ten most recent entries.
        while (recentFiles.size() > MAX_RECENT_FILES) {
            recentFiles.remove(recentFiles.size() - 1);
        }
    }

    public void clearRecentFiles() {
        getRecentFiles().clear();
    }
}
