package com.melmedor.ui.config;

import com.shared.gui.swing.ExtendedFileChooser;
import com.shared.gui.swing.ExtensionFileFilter;
import com.melmedor.settings.model.UserSettings;
import com.melmedor.settings.SettingsManager;
import com.melmedor.AppUi;
import com.melmedor.MelmeDorApplication;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Code to deal with file chooser dialogs related to the configurations.
 */
public class ConfigFileChooser {

    private ConfigFileChooser() {
    }

    /**
     * Lets the user pick an existing config file. Returns null on cancel. Otherwise it remembers
     * the file's directory for the next dialog.
     */
    public static File openConfigFile(Window parent) {
        JFileChooser jFileChooser = new ExtendedFileChooser();
        UserSettings userSettings = SettingsManager.getInstance().getUserSettings();
        String storedDir = userSettings.getLastDirectory();
        // An empty stored directory means none has been saved yet, so the chooser starts in the
        // application's default directory instead.
        if (storedDir.length() == 0) {
            storedDir = MelmeDorApplication.getInstance().getDefaultDirectory().toString();
        }
        jFileChooser.setCurrentDirectory(new File(storedDir));
        jFileChooser.setFileFilter(new ConfigFileFilter());
        jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jFileChooser.setDialogTitle("Open melmeDor config file");
        if (jFileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = jFileChooser.getSelectedFile();
            userSettings.setLastDirectory(selectedFile.getParent());
            return selectedFile;
        } else {
            return null;
        }
    }

    /**
     * Lets the user pick a save target. The name always ends in ".melmedor", and overwriting an
     * existing file must be confirmed. Returns null on cancel.
     */
    public static File saveConfigFile(Window parent) {
        JFileChooser jFileChooser = new ExtendedFileChooser();
        UserSettings userSettings = SettingsManager.getInstance().getUserSettings();
        String storedDir = userSettings.getLastDirectory();
        jFileChooser.setCurrentDirectory(new File(storedDir));
        jFileChooser.setFileFilter(new ConfigFileFilter());
        jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jFileChooser.setDialogTitle("Save melmeDor config file");
        boolean redo = false;
        // Show the dialog again when the user declines to overwrite an existing file
        do {
            if (jFileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
                File selectedFile = jFileChooser.getSelectedFile();
                userSettings.setLastDirectory(selectedFile.getParent());
                // The check is case-sensitive. "foo" becomes "foo.melmedor", and "foo.MELMEDOR" becomes
                // "foo.MELMEDOR.melmedor".
                if (!selectedFile.getPath().endsWith(".melmedor")) {
                    selectedFile = new File(selectedFile + ".melmedor");
                }
                // Only a return value of 0, the position of "Yes" in the options array, ends the
                // loop; "No" or closing the question shows the chooser again.
                if (!selectedFile.exists()
                        || AppUi.showOptionDialog(parent, "The file " + selectedFile.toString() + " exists.\n" +
                                "Do you want to overwrite it?",
                        new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) == 0) {
                    return selectedFile;
                } else {
                    redo = true;
                }
            } else {
                // Cancelling ends the loop, and the method returns null.
                redo = false;
            }
        } while (redo);
        return null;
    }

    private static class ConfigFileFilter extends ExtensionFileFilter {

        private ConfigFileFilter() {
            super(new String[]{"melmedor"}, MelmeDorApplication.appName + " configuration files");
        }
    }
}
