/*
 * Mirrors the user settings in a Preferences node. The constructor copies the last directory and
 * the numbered recent-file entries into a UserSettings object. save() writes them back under the
 * same keys.
 */
package com.melmedor.settings;

import com.melmedor.settings.model.UserSettings;

import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Loads the user settings from the user's preferences and stores them back on save().
 */
public class SettingsManager {
    private static final String LAST_DIRECTORY = "lastDirectory";
    private static final String RECENT_FILE = "recentFile";

    /**
     * Created lazily by getInstance on the node for this class's package. The public constructor
     * can bind other nodes.
     */
    private static SettingsManager instance;

    private final Preferences preferences;
    private final UserSettings userSettings = new UserSettings();

    public SettingsManager(Preferences preferences) {
        this.preferences = preferences;
        userSettings.setLastDirectory(preferences.get(LAST_DIRECTORY, ""));
        // Keys "recentFile0", "recentFile1" and so on are read until the first missing index. Any
        // entries after a gap are ignored.
        for (int i = 0; preferences.get(RECENT_FILE + i, null) != null; i++) {
            userSettings.getRecentFiles().add(preferences.get(RECENT_FILE + i, null));
        }
    }

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager(Preferences.userNodeForPackage(SettingsManager.class));
        }
        return instance;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void save() {
        preferences.put(LAST_DIRECTORY, userSettings.getLastDirectory());
        List<String> recentFiles = userSettings.getRecentFiles();
        for (int i = 0; i < recentFiles.size(); i++) {
            preferences.put(RECENT_FILE + i, recentFiles.get(i));
        }
        // Entries left over from a longer list are removed, so the list ends where it should.
        for (int i = recentFiles.size(); preferences.get(RECENT_FILE + i, null) != null; i++) {
            preferences.remove(RECENT_FILE + i);
        }
        try {
            // A failing flush is only printed. The values put into the node stay, but they may not
            // have reached the backing store.
            preferences.flush();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }
}
