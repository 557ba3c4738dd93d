/*
 * Shows a modal dialog for the editor's Java settings. Each time it opens, the fields are loaded
 * from the editor's current configuration. OK writes them back, has the JDK panel apply its
 * changes, notifies the optional listener, then hides; Cancel hides without writing.
 */
package com.zaldevex.editor;

import com.app.common.DialogService;
import com.app.common.gui.SettingsModificationListener;
import com.app.editor.code.config.JavaEditorConfig;
import com.app.editor.code.config.ProblemFilter;
import com.app.editor.code.settings.JdkConfigPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * The modal Java editor settings dialog: the JDK, the bundled Javadoc directory, which problems are
 * marked, and completion after a '.'. OK writes them into the editor's configuration.
 */
public class JavaEditorSettingsDialog extends JDialog {
  private final ScriptEditor<?, ?> editor;
  private final SettingsModificationListener listener;
  private final JdkConfigPanel jdkPanel;
  private final JTextField javadocDir = new JTextField(30);
  private final JComboBox<ProblemFilter> problemFilter = new JComboBox<ProblemFilter>(ProblemFilter.values());
  private final JCheckBox autoComplete = new JCheckBox("Propose completions after a '.'");
  /**
   * Starts at 1000 ms; values range from 0 to 10000 in steps of 100.
   */
  private final JSpinner completionDelay = new JSpinner(new SpinnerNumberModel(1000, 0, 10000, 100));

  public static JavaEditorSettingsDialog create(Window parent, ScriptEditor<?, ?> editor, SettingsModificationListener listener, String helpId) {
    return new JavaEditorSettingsDialog(parent, editor, listener, helpId);
  }

  private JavaEditorSettingsDialog(Window parent, ScriptEditor<?, ?> editor, SettingsModificationListener listener, final String helpId) {
    // Document modal blocks input only to the windows of the parent's document.
    super(parent, "Java Editor Settings", ModalityType.DOCUMENT_MODAL);
    this.editor = editor;
    this.listener = listener;
    // The editor supplies the JDK panel, which applies its own fields when OK is pressed.
    jdkPanel = editor.createJDKConfigPanel(parent);
    JPanel form = new JPanel(new MigLayout("", "[][grow]"));
    form.add(jdkPanel, "span, growx, wrap");
    form.add(new JLabel("Bundled Javadoc directory:"));
    form.add(javadocDir, "growx, wrap");
    form.add(new JLabel("Marked problems:"));
    form.add(problemFilter, "wrap");
    form.add(autoComplete, "span, wrap");
    form.add(new JLabel("Completion delay (ms):"));
    form.add(completionDelay, "wrap");
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> apply());
    JButton cancel = new JButton("Cancel");
    // Cancel only hides; the next open reloads from the configuration, discarding the edits.
    cancel.addActionListener(e -> setVisible(false));
    JButton help = new JButton("Help");
    help.addActionListener(e -> DialogService.getHelp().show(helpId));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    buttons.add(help);
    form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    getContentPane().add(form, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // Enter in the dialog triggers OK.
    getRootPane().setDefaultButton(ok);
  }

  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      // Reloading at each show keeps the fields in step with configuration changes made elsewhere.
      JavaEditorConfig<?> config = editor.getCurrentJavaEditorConfig();
      javadocDir.setText(config.getJavadocDir());
      problemFilter.setSelectedItem(config.getProblemFilter());
      autoComplete.setSelected(config.isAutoCompleteEnabled());
      completionDelay.setValue(config.getCompletionDelay());
      // Packs after filling, so the size fits the loaded values.
      pack();
      setLocationRelativeTo(getOwner());
    }
    super.setVisible(visible);
  }

  private void apply() {
    JavaEditorConfig<?> config = editor.getCurrentJavaEditorConfig();
    config.setJavadocDir(javadocDir.getText().trim());
    config.setProblemFilter((ProblemFilter) problemFilter.getSelectedItem());
    config.setAutoCompleteEnabled(autoComplete.isSelected());
    // The cast holds because the spinner model was built from int values.
    config.setCompletionDelay((Integer) completionDelay.getValue());
    jdkPanel.applyChanges();
    // The listener is optional; null skips the notification.
    if (listener != null) {
      listener.settingsModified();
    }
    // Hides only after every change is written and reported.
    setVisible(false);
  }
}
