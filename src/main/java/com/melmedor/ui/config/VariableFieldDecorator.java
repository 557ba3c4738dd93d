/*
 * Turns a text field into a component to place in a layout, either with no option or with a single
 * boolean option. ConfigPanel adds the returned component in place of the field itself. The string
 * constants are option key names, and as interface fields they are implicitly public static final.
 */
package com.melmedor.ui.config;

import javax.swing.JComponent;
import javax.swing.JTextField;

public interface VariableFieldDecorator {

    String launcherVariablesOption = "showLauncherRuntimeVariables";
    String i18nVariablesOption = "showI18nVariables";
    String installerVariablesOption = "showInstallerRuntimeVariables";
    String buttonFocusableOption = "buttonFocussable";
    String buttonVisibleOption = "buttonVisible";
    String hideSystemVariablesOption = "hideSystemVariables";
    String replaceAllOption = "replaceAll";
    String insertPlainNameOption = "insertPlainName";

    JComponent decorateField(JTextField field);

    JComponent decorateFieldWithOptions(JTextField field, boolean option);
}
