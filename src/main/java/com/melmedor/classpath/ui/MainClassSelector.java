/*
 * Runs a single-selection dialog that lists public classes with a main method found on a given
 * class path. It stores its preferences under the dialog prefix followed by "mainClass". When the
 * search finds no classes, it warns the user and reports that no classes are available.
 */
package com.melmedor.classpath.ui;

import com.melmedor.AppUi;
import com.toolkit.gui.classes.ClassFinder;
import com.shared.util.classpath.PathList;
import com.toolkit.gui.classes.ClassSelection;
import com.toolkit.gui.classes.ClassSelectorDialog;
import com.app.common.ui.EditorContext;
import com.app.common.ui.ParentContext;

import java.awt.Window;

import javax.swing.JOptionPane;

public class MainClassSelector extends ClassSelectorDialog {

    private static final String KEY_SUFFIX = "mainClass";

    private ClassFinder classFinder;
    private String key;


    /**
     * Any owner that is not an EditorContext is cast to ParentContext, so it must be one of the
     * two.
     */
    public static MainClassSelector forWindow(Window owner, String dialogPrefix) {
        if (owner instanceof EditorContext) {
            return new MainClassSelector((EditorContext) owner, dialogPrefix);
        } else {
            return new MainClassSelector((ParentContext) owner, dialogPrefix);
        }
    }


    public MainClassSelector(EditorContext owner, String dialogPrefix) {
        super(owner);
        classFinder = new ClassFinder();
        initialize(dialogPrefix);
    }


    public MainClassSelector(ParentContext owner, String dialogPrefix) {
        super(owner);
        classFinder = new ClassFinder();
        initialize(dialogPrefix);
    }


    @Override
    protected boolean isMultiSelect() {
        return false;
    }


    @Override
    protected String getPreferenceKey() {
        return key;
    }


    public ClassSelection chooseMainClass(PathList classPath) {
        return selectClass(classPath, classFinder, "Select Main Class", "Public Classes with a Main Method:", true);
    }


    @Override
    protected boolean checkClassesAvailable() {
        // An empty class list triggers a warning on the parent window and a false result.
        if (getClassListModel().getSize() == 0) {
            AppUi.showMessage(getParentWindow(), "No public main class could be found in your classpath.",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }


    /**
     * The key is set before initDialog, since getPreferenceKey returns it.
     */
    private void initialize(String dialogPrefix) {
        this.key = dialogPrefix + KEY_SUFFIX;
        initDialog();
    }

}
