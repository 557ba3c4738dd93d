/*
 * Extends the executable page with an optional icon file for the generated .exe: a checkbox that
 * turns the icon on, a path field and a browse button. refresh copies the icon path and flag from
 * the project's ExeConfig into the controls. save writes them back after the inherited settings
 * are saved. The checkbox controls both validation and which icon controls are enabled.
 */
package com.melmedor.C.wizard;

import com.ui.swing.common.FileChooserUtil;
import com.commons.core.swing.ExtendedTextField;
import com.melmedor.config.ExeConfig;
import com.melmedor.wizard.Wizard;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IconExecutablePage extends ExecutablePage {

  private static final String bundleName = "melmedor.wizard.executable";
  protected JCheckBox iconCheckBox;
  private JTextField iconPathField;
  private JButton iconBrowseButton;


  public IconExecutablePage(Wizard wizard) {
    super(wizard);
    initialize();
  }

  public String getPageId() {
    return bundleName;
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == iconBrowseButton) {
      browseIcon();
    } else if (source == iconCheckBox) {
      updateEnabledState();
    } else {
      super.actionPerformed(e);
    }
  }

  public boolean validateInput() {
    return super.validateInput()
           && (!iconCheckBox.isSelected() || checkNotEmpty("executable", iconPathField, "icon file for the executable"));
  }

  protected void refresh() {
    ExeConfig runtimeConfig = getConfig().getExeConfig();
    iconPathField.setText(runtimeConfig.getIconFile(false));
    iconCheckBox.setSelected(runtimeConfig.isUseIcon());
    super.refresh();
  }

  protected void save() {
    super.save();
    ExeConfig runtimeConfig = getConfig().getExeConfig();
    // The path is stored trimmed, so a path made only of spaces ends up empty.
    runtimeConfig.setIconFile(iconPathField.getText().trim());
    runtimeConfig.setUseIcon(iconCheckBox.isSelected());
  }

  protected void build() {
    super.build();
    iconBrowseButton = FileChooserUtil.createBrowseButton();
    iconPathField = new ExtendedTextField(" ");
    iconCheckBox = new JCheckBox("Icon File:");

  }

  protected void registerListener() {
    super.registerListener();
    iconBrowseButton.addActionListener(this);
    iconCheckBox.addActionListener(this);
  }

  private void browseIcon() {
    File iconFile = FileChooserUtil.chooseFile(getOwnerWindow(),
            getLastDirectory(), "Choose icon file", ICON_EXTENSIONS, "Icon files");
    if (iconFile != null) {
      // The folder is remembered so the next chooser opens there. A cancelled chooser returns null
      // and changes nothing.
      setLastDirectory(iconFile.getParentFile());
      iconPathField.setText(iconFile.toString());
    }
  }

  protected void updateEnabledState() {
    super.updateEnabledState();
    boolean enabled = iconCheckBox.isSelected();
    // The field and the button follow the checkbox, so an unused icon path can't be edited.
    iconPathField.setEnabled(enabled);
    iconBrowseButton.setEnabled(enabled);
  }

  protected void addExtraOptions(JPanel pan) {
    pan.add(iconCheckBox, "newline");
    // The checkbox starts a new row, and the field with its browse button fills the rest of that
    // row.
    pan.add(FileChooserUtil.createFieldWithButton(iconPathField, iconBrowseButton), "growx");
  }

  protected String getExtraRowsLayout() {
    // A single row constraint, matching the one row that addExtraOptions adds.
    return "[]";
  }

  protected String getExecutableNameLabel() {
    return ".exe";
  }
}
