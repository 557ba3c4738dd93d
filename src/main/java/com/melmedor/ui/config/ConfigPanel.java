/*
 * Base for configuration dialogs. Subclasses lay out their fields in a grid-bag content panel and
 * turn the input into a result object. showAndGetResult clears the result, sizes and shows the
 * dialog, then returns whatever validateAndClose stored, so it relies on setVisible returning only
 * after the dialog is closed. validateAndClose lets the dialog close only when buildResult returns
 * non-null. The row helpers build label, field, button and description panels, and they decorate
 * fields through the shared VariableFieldDecorator.
 */
package com.melmedor.ui.config;

import com.shared.gui.swing.BaseDialog;
import com.app.common.ui.EditorContext;
import com.shared.gui.swing.BasicPanel;
import com.app.common.ui.ParentContext;
import com.melmedor.AppUi;
import com.melmedor.MelmeDorApplication;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class ConfigPanel extends BaseDialog {

    /**
     * This is evaluated once, when the class loads. A later change in the application's embedded
     * state does not update the note.
     */
    protected static final String relativePathNote = "\n\nNote: It is highly recommended to enter a relative path. Paths are always interpreted relative to " +
            "the " + (MelmeDorApplication.getInstance().isEmbedded() ? "installation directory." : "distribution source directory.");
    /**
     * Begins with a space, so it reads on as a continuation when it is joined after other text.
     */
    protected static final String wildcardNote = " The last path component can include a * as a placeholder for a frequently changing version number. This " +
            "is not a wildcard for processing multiple matching paths.";

    /**
     * Extensions are written without a leading dot.
     */
    protected static final String[] archiveExtensions = new String[] {"jar", "zip"};

    /**
     * Decorates fields in addEnvironmentVariableRow always, and in addFieldRow only when
     * autoComplete is true.
     */
    private VariableFieldDecorator variableSupport;
    /**
     * Holds the value from the last buildResult call. Null means no input was accepted.
     */
    private Object result = null;

    public ConfigPanel(ParentContext parentContext, VariableFieldDecorator variableSupport) {
        super(parentContext);
        this.variableSupport = variableSupport;
    }

    public ConfigPanel(EditorContext editorContext, VariableFieldDecorator variableSupport) {
        super(editorContext);
        this.variableSupport = variableSupport;
    }

    protected abstract void layoutFields(JPanel contentPanel, GridBagConstraints gbc);

    protected abstract Object buildResult();

    public Object showAndGetResult() {
        // Reset first, so a dialog that closes without validateAndClose returns null rather than
        // the result of an earlier showing.
        result = null;
        setBounds(getDialogBounds());
        setVisible(true);
        return result;
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel res = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        // Subclasses start at cell (0,0) with horizontal fill and weightx 1.0, so their components
        // stretch to the panel's width.
        layoutFields(res, gbc);
        return res;
    }

    /**
     * Shorthand for addFieldRow with autoComplete true, so the field is always decorated.
     */
    protected JPanel addFieldWithBrowse(String label, JComponent nameArea, JTextField field, JButton browseButton) {
        return addFieldRow(label, nameArea, field, browseButton, true);
    }

    /**
     * Builds a two-row panel. Row 0 holds the label, the field and the browse button, and row 1
     * holds nameArea spanning all three columns. GridBagLayout copies the constraints on each add,
     * so mutating innerGBC afterwards leaves earlier components unchanged.
     */
    protected JPanel addFieldRow(String label, JComponent nameArea, JTextField field, JButton browseButton, boolean autoComplete) {
        JPanel panel = new BasicPanel(new GridBagLayout());
        GridBagConstraints innerGBC = new GridBagConstraints();
        innerGBC.gridx = 0;
        innerGBC.gridy = 0;
        innerGBC.anchor = GridBagConstraints.WEST;
        innerGBC.insets = new Insets(3, 3, 3, 3);
        panel.add(new JLabel(label), innerGBC);
        innerGBC.gridx = 1;
        innerGBC.weightx = 1.0;
        // The field gets insets (3,3,3,0) and the button gets (3,0,3,3), so the two sit flush with
        // no gap between them.
        innerGBC.insets.right = 0;
        innerGBC.fill = GridBagConstraints.HORIZONTAL;
        panel.add(autoComplete ? variableSupport.decorateField(field) : field, innerGBC);
        innerGBC.gridx = 2;
        innerGBC.weightx = 0.0;
        innerGBC.insets.left = 0;
        innerGBC.insets.right = 3;
        innerGBC.fill = GridBagConstraints.NONE;
        panel.add(browseButton, innerGBC);
        // Restores the left inset, so nameArea gets 3-pixel margins on all four sides and takes
        // all spare space in both directions.
        innerGBC.insets.left = 3;
        innerGBC.gridy++;
        innerGBC.gridx = 0;
        innerGBC.gridwidth = 3;
        innerGBC.weightx = 1.0;
        innerGBC.weighty = 1.0;
        innerGBC.fill = GridBagConstraints.BOTH;
        panel.add(nameArea, innerGBC);
        return panel;
    }

    /**
     * Like addFieldRow without a browse button. Row 0 sets no fill or weight, so the decorated
     * name field keeps its preferred width, and nameArea fills both columns below it.
     */
    protected JPanel addEnvironmentVariableRow(JComponent nameArea, JTextField variableNameField) {
        JPanel panel = new BasicPanel(new GridBagLayout());
        GridBagConstraints innerGBC = new GridBagConstraints();
        innerGBC.gridx = 0;
        innerGBC.gridy = 0;
        innerGBC.anchor = GridBagConstraints.WEST;
        innerGBC.insets = new Insets(3, 3, 3, 3);
        panel.add(new JLabel("Environment variable name:"), innerGBC);
        innerGBC.gridx = 1;
        panel.add(variableSupport.decorateField(variableNameField), innerGBC);
        innerGBC.gridx = 0; innerGBC.gridy++; innerGBC.gridwidth = 2;
        innerGBC.weightx = 1.0; innerGBC.weighty = 1.0; innerGBC.fill = GridBagConstraints.BOTH;
        panel.add(nameArea, innerGBC);
        return panel;
    }

    /**
     * Places the component in a single cell with 3-pixel margins, and the component fills all the
     * space given to the wrapper.
     */
    protected JPanel wrapInPanel(JComponent component) {
        JPanel wrapper = new BasicPanel(new GridBagLayout());
        GridBagConstraints wrapperGbc = new GridBagConstraints();
        wrapperGbc.gridx = 0; wrapperGbc.gridy = 0; wrapperGbc.anchor = GridBagConstraints.WEST;
        wrapperGbc.insets = new Insets(3, 3, 3, 3); wrapperGbc.weightx = 1.0; wrapperGbc.weighty = 1.0;
        wrapperGbc.fill = GridBagConstraints.BOTH;
        wrapper.add(component, wrapperGbc);
        return wrapper;
    }

    protected JPanel createTitledPanel(String title, LayoutManager layout) {
        JPanel panel = new BasicPanel();
        panel.setBorder(BorderFactory.createTitledBorder(title));
        // A null layout leaves BasicPanel's own layout in place; it does not switch to absolute
        // positioning.
        if (layout != null) {
            panel.setLayout(layout);
        }
        return panel;
    }

    @Override
    protected void validateAndClose() {
        // If buildResult returns null, the dialog stays open and result stays null.
        result = buildResult();
        if (result != null) {
            super.validateAndClose();
        }
    }

    /**
     * Text made only of whitespace counts as empty. The field gets focus before the warning
     * appears. For example, the message "a name" produces "Please enter a name.", and the method
     * returns false.
     */
    protected boolean requireText(JTextField field, String message) {
        if (field.getText().trim().length() == 0) {
            field.requestFocus();
            AppUi.showMessage(this, "Please enter " + message + ".", JOptionPane.WARNING_MESSAGE);
            return false;
        } else return true;
    }

}
