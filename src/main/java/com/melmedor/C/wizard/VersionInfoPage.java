/*
 * Wizard step that adds a product version and a company name to the version info fields of
 * VersionInfoBaseStep. The addTopFields and addBottomFields overrides place the two fields, and
 * updateFieldStates enables them only while version info is enabled. refresh and save run the base
 * step's handling, then move the two values between the fields and the exe config's version info.
 * Only the product version is trimmed when saved.
 */
package com.melmedor.C.wizard;

import com.commons.core.swing.ExtendedTextField;
import com.app.common.ui.Platform;
import com.melmedor.config.VersionInfo;
import com.melmedor.wizard.Wizard;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class VersionInfoPage extends VersionInfoBaseStep {

    private static final String className = VersionInfoPage.class.getName();
    private static final String versionKey = "melmedor.wizard.versionInfo";
    /**
     * Returned by getDescription as the step's help text.
     */
    private static final String versionHelpText =
            "Both product version and file version must consist of 4 numbers separated by spaces, commas or dots. " +
                    "If you leave the file version empty, it will be the same as the product version. " +
                    "The product version can be overridden with the -r flag.\n";

    /**
     * validateInput requires it to be non-empty and a valid version.
     */
    private JTextField productVersionField;
    private JTextField companyNameField;

    public VersionInfoPage(Wizard wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return versionKey;
    }

    @Override
    public boolean validateInput() {
        final String context = "versionInfo";
        // The base step's fields are checked first. Nothing is checked while version info is
        // disabled. Otherwise the checks run in order and stop at the first failure, and the
        // product version must also be a valid version.
        return super.validateInput() && (!isVersionInfoEnabled() ||
                (checkNotEmpty(context, productVersionField, "product version") &&
                        checkNotEmpty(context, companyNameField, "company name") &&
                        validateVersionField(productVersionField, "product version")));
    }

    @Override
    protected String getTitle() {
        return "Configure version info resource";
    }

    @Override
    protected String getDescription() {
        return versionHelpText;
    }

    @Override
    protected void refresh() {
        super.refresh();
        final VersionInfo versionInfo = getConfig().getExeConfig().getVersionInfo();
        productVersionField.setText(versionInfo.getProductVersion(false));
        companyNameField.setText(versionInfo.getCompanyName(false));
        super.refresh();
    }

    @Override
    protected void save() {
        super.save();
        final VersionInfo versionInfo = getConfig().getExeConfig().getVersionInfo();
        // Only the product version is trimmed; the company name is stored as typed.
        versionInfo.setProductVersion(productVersionField.getText().trim());
        versionInfo.setCompanyName(companyNameField.getText());
    }

    @Override
    protected void build() {
        super.build();
        productVersionField = new ExtendedTextField(" ", 20);
        Platform.applyStyle(productVersionField);
        companyNameField = new ExtendedTextField(" ");
    }

    @Override
    protected void addTopFields(JPanel panel) {
        addLabeledField(productVersionField, "Product version:", panel);
    }

    @Override
    protected void addBottomFields(JPanel panel) {
        addLabeledField(companyNameField, "Company name:", panel);
    }

    @Override
    protected void updateFieldStates() {
        super.updateFieldStates();
        // Example: with version info disabled both fields are disabled, and validateInput skips
        // their checks.
        final boolean enabled = isVersionInfoEnabled();
        productVersionField.setEnabled(enabled);
        companyNameField.setEnabled(enabled);
    }

}
