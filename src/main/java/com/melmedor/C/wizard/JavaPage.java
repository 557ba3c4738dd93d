/*
 * Wizard step that edits how the launcher starts Java: VM parameters, program arguments, VM
 * passthrough, the class path entry list and the main class. refresh copies the project's
 * JavaSettings into the controls, and save writes them back trimmed, storing class path entries
 * into the project's own entry list. The main class browser offers the classes that a class finder
 * locates over the current class path entries. It reuses its chooser dialog while the owner window
 * stays the same. Subclasses can change the finder, the exe directory variable shown in the hint,
 * and whether a class path is required.
 */
package com.melmedor.C.wizard;

import com.shared.util.classpath.PathList;
import com.toolkit.gui.classes.ClassSelection;
import com.ui.swing.common.FileChooserUtil;
import com.commons.core.swing.ExtendedTextField;
import com.melmedor.AppUi;
import com.melmedor.config.ExeConfig;
import com.melmedor.config.JavaSettings;
import com.melmedor.config.Project;
import com.melmedor.config.ClassPath;
import com.melmedor.config.ClassPathVisitor;
import com.melmedor.config.JarDirectoryEntries;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;
import com.melmedor.classpath.ui.ClassPathEntryList;
import com.melmedor.classpath.ui.MainClassSelector;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class JavaPage extends WizardStep implements ListSelectionListener {
  private static final String className = JavaPage.class.getName();

  private static final String bundleName = "melmedor.wizard.java";
  private static final String dialogPrefix = "melmedor.wizard.dialogs.";

  private JTextField mainClassField;

  private JButton mainClassBrowseButton;
  private MainClassSelector chooserDialog;
  private JTextField vmParamsField;
  private JTextField argumentsField;
  private JCheckBox passthroughBox;
  private ClassPathEntryList classPathPanel;
  private JButton toggleFailButton;
  /**
   * Built once in build through createClassFinder, so a subclass override decides how main class
   * candidates are found.
   */
  private ClassPathVisitor classFinder;


  public JavaPage(Wizard wizard) {
    this(wizard, true);
  }

  /**
   * Passing false skips initialize here, so a subclass can call it itself once its own fields are
   * set up.
   */
  protected JavaPage(Wizard wizard, boolean initialize) {
    super(wizard, className);
    if (initialize) {
      initialize();
    }
  }

  public String getPageId() {
    return bundleName;
  }

  public String getDialogPrefix() {
    return dialogPrefix;
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == toggleFailButton) {
      toggleFailOnError();
    } else if (source == mainClassBrowseButton) {
      browseMainClass();
    } else {
      super.actionPerformed(e);
    }
  }

  /**
   * Adjusting events are skipped, so the button updates once per selection gesture.
   */
  public void valueChanged(ListSelectionEvent e) {
    if (!e.getValueIsAdjusting()) {
      // Fail on Error can be toggled only while at least one entry is selected.
      toggleFailButton.setEnabled(classPathPanel.getSelectedIndices().length > 0);
    }
  }

  public boolean validateInput() {
    String pageId = "java";
    // An empty class path fails only when isClassPathRequired returns true. If validation runs
    // while the step is off screen, the step is shown first so the warning and the focus land on a
    // visible list.
    if (classPathPanel.getEntryCount() == 0 && isClassPathRequired()) {
      if (!isShowing()) {
        showStep(pageId);
      }
      AppUi.showMessage(getOwnerWindow(), "Please add at least one class path entry.", JOptionPane.WARNING_MESSAGE);
      classPathPanel.focusList();
      return false;
    }
    // With a class path present, only the main class field is still checked, using the same "java"
    // page id as above.
    return checkNotEmpty(pageId, mainClassField, "main class of your application");
  }

  protected boolean isClassPathRequired() {
    return true;
  }

  protected String getTitle() {
    return "Configure Java invocation";
  }

  protected void refresh() {
    super.refresh();
    Project project = getConfig();
    JavaSettings javaSettings = project.getJavaSettings();
    mainClassField.setText(javaSettings.getMainClass(false));
    vmParamsField.setText(javaSettings.getVmParameters(false));
    argumentsField.setText(javaSettings.getArguments(false));
    passthroughBox.setSelected(javaSettings.isAllowVmPassthrough());
    // Kept final for the listener below, which reloads the panel from this same ClassPath whenever
    // its "elements" property changes.
    final ClassPath classPath = project.getJavaSettings().getClassPath();
    classPathPanel.loadEntries(classPath.getEntries());
    ExeConfig exeConfig = project.getExeConfig();
    // Exe type 1 (regular mode) enables the directory entry types of the list. The "type" listener
    // below applies the same test to later changes, and its new value must be an Integer.
    classPathPanel.setEditorEnabled(exeConfig.getProjectType() == 1);
    classPath.addPropertyChangeListener("elements", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        classPathPanel.loadEntries(classPath.getEntries());
      }
    });
    exeConfig.addPropertyChangeListener("type", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        classPathPanel.setEditorEnabled((Integer)propertyChangeEvent.getNewValue() == 1);
      }
    });
  }

  protected void save() {
    super.save();
    Project project = getConfig();
    JavaSettings javaSettings = project.getJavaSettings();
    javaSettings.setMainClass(mainClassField.getText().trim());
    javaSettings.setVmParameters(vmParamsField.getText().trim());
    javaSettings.setArguments(argumentsField.getText().trim());
    javaSettings.setAllowVmPassthrough(passthroughBox.isSelected());
    // Gives the panel the project's own entry list to store its entries into.
    classPathPanel.storeEntries(project.getJavaSettings().getClassPath().getEntries());
  }

  protected void build() {
    super.build();
    mainClassField = new ExtendedTextField();
    // Each field gets its own set of show* client properties. VM parameters and arguments also
    // allow launcher runtime variables, but the main class field does not.
    mainClassField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
    mainClassField.putClientProperty("showI18nVariables", Boolean.FALSE);
    mainClassBrowseButton = FileChooserUtil.createBrowseButton();
    vmParamsField = new ExtendedTextField();
    vmParamsField.putClientProperty("showLauncherRuntimeVariables", Boolean.TRUE);
    vmParamsField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
    vmParamsField.putClientProperty("showI18nVariables", Boolean.FALSE);
    argumentsField = new ExtendedTextField();
    argumentsField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
    argumentsField.putClientProperty("showLauncherRuntimeVariables", Boolean.TRUE);
    argumentsField.putClientProperty("showI18nVariables", Boolean.FALSE);
    passthroughBox = new JCheckBox("Allow VM passthrough parameters (e.g. -J-Xmx256m)");
    classPathPanel = new ClassPathEntryList(this);
    toggleFailButton = new JButton("Toggle 'Fail on Error'");
    // Stays disabled until valueChanged sees a selection.
    toggleFailButton.setEnabled(false);
    classFinder = createClassFinder();
  }

  protected void registerListener() {
    super.registerListener();
    mainClassBrowseButton.addActionListener(this);
    toggleFailButton.addActionListener(this);
    classPathPanel.addListSelectionListener(this);
  }

  protected JPanel buildPanel() {
    // Rows in order: VM parameters, hint, passthrough, class path label, the growing list, the
    // toggle button; then, after an unrelated gap, main class and arguments; then, after a
    // paragraph gap, the help text.
    JPanel pan = new JPanel(new MigLayout("insets 0", "[][grow]", "[][][][][grow][]unrel[][]para[]"));
    pan.add(new JLabel("VM Parameters:"));
    pan.add(getWizard().decorateField(vmParamsField), "growx");
    // The hint names the variable from getExeDirVariable, giving "-Dappdir=${MELMEDOR_EXEDIR}" on
    // this page.
    JLabel label = new JLabel("Quote parameters with spaces like \"-Dappdir=${" + getExeDirVariable() + "}\"");
    label.setEnabled(false);
    pan.add(label, "newline, skip");
    pan.add(passthroughBox, "newline, skip");
    pan.add(new JLabel("Class path:"), "newline");
    pan.add(classPathPanel, "newline, spanx, grow");
    // The button lands on the row below the list because the list spans the full width; skip moves
    // it past the label column.
    pan.add(toggleFailButton, "skip, align right");    
    pan.add(new JLabel("Main class:"), "newline");
    pan.add(FileChooserUtil.createFieldWithButton(getWizard().decorateField(mainClassField), mainClassBrowseButton), "growx");
    pan.add(new JLabel("Arguments:"), "newline");
    pan.add(getWizard().decorateField(argumentsField), "growx");
    pan.add(createHelpComponent("java"), "newline, spanx");
    return pan;
  }

  protected ClassPathVisitor createClassFinder() {
    return new JarDirectoryEntries(getWizard());
  }

  protected String getExeDirVariable() {
    return "MELMEDOR_EXEDIR";
  }

  private void toggleFailOnError() {
    classPathPanel.toggleFailOnError();
  }


  private void browseMainClass() {
    // If there are no class path entries, or the finder sees no classes in them, the list is
    // empty. The user is then sent to the class path list instead of an empty chooser.
    PathList classes = classFinder.visit(classPathPanel.getElements());
    if (classes.getEntries().size() == 0) {
      AppUi.showMessage(getOwnerWindow(), "Please configure your classpath first.", JOptionPane.WARNING_MESSAGE);
      classPathPanel.focusList();
      return;
    }
    // The cached chooser belongs to one parent window. If the page now sits in a different window,
    // the chooser is disposed and rebuilt for the current one.
    if (chooserDialog != null && chooserDialog.getParentWindow() != getOwnerWindow()) {
      chooserDialog.dispose();
      chooserDialog = null;
    }
    if (chooserDialog == null) {
      chooserDialog = MainClassSelector.forWindow(getOwnerWindow(), getDialogPrefix());
    }
    ClassSelection clz = chooserDialog.chooseMainClass(classes);
    // A null result keeps the current main class.
    if (clz != null) {
      mainClassField.setText(clz.getClassName());
    }
  }

}
