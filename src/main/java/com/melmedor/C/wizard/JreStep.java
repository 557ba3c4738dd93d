/*
 * A wizard page for the JRE version bounds and the beta and JDK-only flags in the project's
 * JavaSettings. refresh copies the settings into two text fields and two check boxes and
 * subscribes the page to the settings' property changes, so a later minVersion change is mirrored
 * into its field. save writes the trimmed texts and the box states back. validateInput checks the
 * minimum, which must not be empty, then the maximum, which may be, then that the two form a valid
 * range. It stops at the first failure, shows a message and focuses the offending field.
 */
package com.melmedor.C.wizard;

import com.commons.core.swing.ExtendedTextField;
import com.jidesoft.swing.MultilineLabel;
import com.app.common.util.StringUtil;
import com.melmedor.AppUi;
import com.melmedor.config.JavaSettings;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class JreStep extends WizardStep implements PropertyChangeListener {
    private static final String STEP_NAME = JreStep.class.getName();
    private static final String helpKey = "melmedor.wizard.jdk";

    private ExtendedTextField minVersionField;
    private ExtendedTextField maxVersionField;
    private JCheckBox allowBetaCheckBox;
    private JCheckBox jdkOnlyCheckBox;
    
    public JreStep(Wizard wizard) {
        super(wizard, STEP_NAME);
        initialize();
    }

    @Override
    public String getPageId() {
        return helpKey;
    }

    @Override
    protected String getTitle() {
        return "Configure JRE";
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only minVersion is mirrored, and other property names are ignored. The new value is cast
        // to String, so it must be a String or null.
        if (evt.getPropertyName().equals("minVersion")) {
            minVersionField.setText((String)evt.getNewValue());
        }
    }

    @Override
    protected void refresh() {
        super.refresh();
        JavaSettings settings = getConfig().getJavaSettings();
        // Removing before adding keeps refresh from stacking duplicate registrations of this page
        // when it runs more than once.
        settings.removePropertyChangeListener(this);
        settings.addPropertyChangeListener(this);

        minVersionField.setText(settings.getMinVersion(false));
        maxVersionField.setText(settings.getMaxVersion(false));
        allowBetaCheckBox.setSelected(settings.isAllowBeta());
        jdkOnlyCheckBox.setSelected(settings.isJdkOnly());

    }

    @Override
    protected void save() {
        super.refresh();
        JavaSettings settings = getConfig().getJavaSettings();

        // Both version texts are trimmed before storing, so surrounding spaces never reach the
        // settings.
        settings.setMinVersion(minVersionField.getText().trim());
        settings.setMaxVersion(maxVersionField.getText().trim());
        settings.setAllowBeta(allowBetaCheckBox.isSelected());
        settings.setJdkOnly(jdkOnlyCheckBox.isSelected());
    }

    @Override
    public boolean validateInput() {
        // The && chain short-circuits, so only the first failure shows a message. For example, a
        // minimum of "1.a" fails the first check, and the maximum and the range are never
        // examined.
        return checkVersion(true, minVersionField, "minimum version for the JRE/JDK") &&
               checkVersion(false, maxVersionField, "maximum version for the JRE/JDK") &&
               checkRange();
    }

    private boolean checkRange() {
        String minVersion = minVersionField.getText();
        String maxVersion = maxVersionField.getText();

        // The comparison itself is left to StringUtil.isValidVersionRange. The field texts are
        // passed here without trimming.
        if (!StringUtil.isValidVersionRange(minVersion, maxVersion)) {
            // The JRE page is shown before the message, so the field that receives focus is
            // visible.
            showStep(Wizard.jreStepId);
            AppUi.showMessage(getOwnerWindow(),
                    "The minimum version must be lower than the maximum version." ,
                    JOptionPane.ERROR_MESSAGE);

            minVersionField.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected void build() {
        super.build();
        // Both version fields select their whole text on focus and trim it when focus leaves.
        maxVersionField = new ExtendedTextField(10);
        maxVersionField.setSelectAllOnFocus(true);
        maxVersionField.setTrimOnFocusLost(true);

        minVersionField = new ExtendedTextField(10);
        minVersionField.setSelectAllOnFocus(true);
        minVersionField.setTrimOnFocusLost(true);

        allowBetaCheckBox = new JCheckBox("Allow JREs with a beta version number");
        jdkOnlyCheckBox = new JCheckBox("Only allow JDKs and no JREs");
    }

    @Override
    protected JPanel buildPanel() {
        // Two columns, one for labels and one growing. The rows are the header, min, max, beta and
        // JDK boxes, and help, with a paragraph gap after the header, an unrelated gap before the
        // check boxes, and a paragraph gap before the help link.
        JPanel panel = new JPanel(new MigLayout("insets 0", "[][grow]", "[]para[][]unrel[][]para[]"));
        MultilineLabel header = new MultilineLabel("Please define the minimum version requirements for the JRE that your application will " +
                "be started with.");
        panel.add(header, "growx, spanx");
        panel.add(new JLabel("Minimum version:"));
        // "split" lets the example label share the field's cell.
        panel.add(minVersionField, "split");
        panel.add(new JLabel("(e.g. 1.4)"), "gapleft 10");

        panel.add(new JLabel("Maximum version:"), "newline");
        panel.add(maxVersionField, "split");
        panel.add(new JLabel("(e.g. 1.6 or empty)"), "gapleft 10");                

        panel.add(allowBetaCheckBox, "newline, spanx");
        panel.add(jdkOnlyCheckBox, "spanx");
        panel.add(createHelpComponent(Wizard.jreStepId));

        return panel;
    }

    /**
     * Splits the trimmed text on dots and underscores, and each token must parse as an int. For
     * example, "1.6.0_45" gives 1, 6, 0 and 45 and passes, while "1.6b" fails on "6b". When
     * errorIfNull is false, an empty text yields no tokens and passes, which is how an empty
     * maximum is accepted.
     */
    private boolean checkVersion(boolean errorIfNull, JTextField field, String tag) {
        String version = field.getText().trim();
        // Only the minimum goes through checkNotEmpty. If it fails there, the method returns
        // without parsing.
        if (errorIfNull && !checkNotEmpty(Wizard.jreStepId, field, tag)) {
            return false;
        }
        StringTokenizer tokenizer = new StringTokenizer(version, "._");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            try {
                // Only whether the parse succeeds matters, and the value is discarded. A token too
                // large for an int also fails.
                Integer.parseInt(token);
            } catch (NumberFormatException e) {
                // The page is switched to JRE only when it is not already showing. The error is
                // then reported and the field focused.
                if (!isShowing()) {
                    showStep(Wizard.jreStepId);
                }
                AppUi.showMessage(getOwnerWindow(),
                        "Invalid version number for " + tag + "." ,
                        JOptionPane.ERROR_MESSAGE);
                field.requestFocus();
                return false;
            }
        }
        return true;
    }
}
