/*
 * Wizard page that chooses between regular and "JAR in EXE" project type, stored as the ExeConfig
 * project type. Validation checks only the "JAR in EXE" choice: directory entries in the class
 * path are not allowed there, so the user is asked once whether to remove them all. Declining
 * fails validation and removes nothing. Accepting removes every directory entry and then notifies
 * the class path listeners.
 */
package com.melmedor.C.wizard;

import com.melmedor.MelmeDorApplication;
import com.melmedor.AppUi;
import com.melmedor.config.ExeConfig;
import com.melmedor.config.ClassPath;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;
import com.jidesoft.swing.MultilineLabel;

import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class ProjectTypePage extends WizardStep {
    private static final String CLASS_NAME = ProjectTypePage.class.getName();
    private static final String PAGE_ID = "melmedor.wizard.projectType";

    private JRadioButton regularModeButton;
    private JRadioButton jarInExeModeButton;
    private ButtonGroup modeGroup;

    public ProjectTypePage(Wizard wizardFrame) {
        super(wizardFrame, CLASS_NAME);
        initialize();
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    @Override
    protected String getTitle() {
        return "Choose project type";
    }

    @Override
    protected void refresh() {
        super.refresh();
        // 1 is regular mode, 2 is "JAR in EXE" mode
        int projectMode = getConfig().getExeConfig().getProjectType();
        // Any other stored value leaves both buttons unselected, and save then keeps the stored
        // type.
        regularModeButton.setSelected(projectMode == 1);
        jarInExeModeButton.setSelected(projectMode == 2);
    }

    @Override
    protected void save() {
        super.refresh();
        ExeConfig options = getConfig().getExeConfig();
        if (regularModeButton.isSelected()) {
            options.setProjectType(1);
        } else if (jarInExeModeButton.isSelected()) {
            options.setProjectType(2);
        }
    }

    @Override
    public boolean validateInput() {
        // Regular mode needs no class path check and always passes.
        if (jarInExeModeButton.isSelected()) {
            ClassPath classPath = getConfig().getJavaSettings().getClassPath();
            // Entries are deleted with the iterator's own remove, which is the supported way to
            // delete while iterating.
            Iterator classPathIter = classPath.getEntries().iterator();
            boolean modified = false;
            while (classPathIter.hasNext()) {
                Object next = classPathIter.next();
                // Both plain directory entries and scanned directory entries count as directories.
                if (next instanceof ClassPath.ClassPathDirectory || next instanceof ClassPath.ClassPathScanDirectory) {
                    // The dialog appears only at the first directory entry. Answer 0 ("Yes") sets
                    // modified, so later directory entries are removed without asking. "No"
                    // returns false before anything has been removed.
                    if (!modified) {
                        if (AppUi.showOptionDialog(getOwnerWindow(), "You have directories in your class path. The \"JAR in EXE\"\nmode does not support directories in the class path. \n" +
                                "Do you want to remove these directories now?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) == 0) {
                            modified = true;
                        } else {
                            return false;
                        }
                    }
                    classPathIter.remove();
                }
            }
            // Listeners are notified once after all removals, not once per entry, and only if
            // something was removed.
            if (modified) {
                classPath.fireElementsChanged();
            }
        }

        return true;
    }

    @Override
    protected void build() {
        super.build();
        regularModeButton = new JRadioButton("Regular mode");
        jarInExeModeButton = new JRadioButton("\"JAR in EXE\" mode");
        modeGroup = new ButtonGroup();
        modeGroup.add(regularModeButton);
        modeGroup.add(jarInExeModeButton);
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[][]unrel[][]"));
        panel.add(new MultilineLabel("Please choose the type of operation you want to perform with " + MelmeDorApplication.PRODUCT_NAME + ":"), "growx");
        panel.add(regularModeButton);
        panel.add(new MultilineLabel("In regular mode, " + MelmeDorApplication.PRODUCT_NAME +
                " does not include Java classes into the executable. It " +
                "uses the specified JAR files and directories that have to be distributed along with it. " +
                "This mode is suitable for all Java applications."), "growx, gapleft " + INDENT);
        panel.add(jarInExeModeButton);
        panel.add(new MultilineLabel("In \"JAR in EXE\" mode, " + MelmeDorApplication.PRODUCT_NAME + " compiles JAR files into the executable. In " +
                "this way you can distribute a Java application as a single EXE. You cannot include directories or " +
                "files other than JAR files."), "growx, gapleft " + INDENT);
        return panel;
    }
}
