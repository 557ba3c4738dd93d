/*
 * Editor dialog for one search sequence entry that lets the user choose a registry search, a
 * directory or an environment variable, and builds the matching SearchSequence object. The
 * life-cycle hooks createControls, initControls, addListeners, layoutFields and buildResult
 * override the base panel, and initialize() calls setUp() only after all fields are stored. Three
 * radio buttons in one group switch a card layout to the detail card for the chosen type. The
 * browse button fills the directory field from a file chooser and remembers the last directory per
 * project.
 */
package com.melmedor.searchsequence;

import com.ui.swing.common.FileChooserUtil;
import com.app.common.ui.EditorContext;
import com.jidesoft.swing.MultilineLabel;
import com.app.common.ui.ParentContext;
import com.app.common.ui.Platform;
import com.commons.core.swing.ExtendedTextField;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.Project;
import com.melmedor.model.ProjectProvider;
import com.melmedor.config.SearchSequence;
import com.melmedor.ui.config.ConfigPanel;
import com.melmedor.ui.config.VariableFieldDecorator;
import com.melmedor.C.wizard.FileChooserProvider;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class SearchSequenceEntryDialog extends ConfigPanel {
  /**
   * Appended to the caller's key prefix, so dialogs created with different prefixes get different
   * preference keys.
   */
  private static final String SEQUENCE_KEY = "searchSequence";

  /**
   * Card names in the detail panel; showSelectedCard() uses the same keys to pick the card shown.
   */
  private static final String REGISTRY_KEY = "registry";
  private static final String DIRECTORY_KEY = "directory";
  private static final String ENVVAR_KEY = "envvar";

  private static final int DEFAULT_WIDTH = 500;

  private static final String REGISTRY_HINT = "Scan the Windows registry for a suitable JRE or JDK. ";
  private static final String REGISTRY_HINT_STANDARD = "Search the Windows registry and all standard locations for a suitable JRE or JDK. ";
  private static final String RECOMMENDED_HINT = "This is recommended as the first entry in the search sequence, since most JREs/JDKs can be found that way.";
  private static final String DIRECTORY_HINT = "Add the specified directory to the search sequence." + relativePathNote;
  private static final String ENVVAR_HINT = "Try to invoke a JRE/JDK at the location given in the specified environment variable.";

  private String keyPrefix;

  private JPanel detailPanel;
  private CardLayout cardLayout;
  private JTextField directoryField;
  private JTextField envVarField;
  private JButton browseButton;
  private MultilineLabel registryLabel;
  private MultilineLabel directoryLabel;
  private MultilineLabel envVarLabel;
  private JRadioButton registryButton;
  private JRadioButton directoryButton;
  private JRadioButton envVarButton;

  private ButtonGroup typeGroup;

  private ProjectProvider context;
  private FileChooserProvider callback;

  /**
   * The owner's window is expected to implement ParentContext or EditorContext. ParentContext is
   * checked first, and any other window is cast to EditorContext for the second constructor.
   */
  public static SearchSequenceEntryDialog create(JComponent owner, String keyPrefix, VariableFieldDecorator variableFieldDecorator, ProjectProvider context, FileChooserProvider callback) {
    Window ancestor = (Window)SwingUtilities.getAncestorOfClass(Window.class, owner);
    if (ancestor instanceof ParentContext) {
      return new SearchSequenceEntryDialog((ParentContext)ancestor, keyPrefix, variableFieldDecorator, context, callback);
    }
    return new SearchSequenceEntryDialog((EditorContext)ancestor, keyPrefix, variableFieldDecorator, context, callback);
  }

  /**
   * The two constructors differ only in the context type handed to the base panel; the rest of the
   * setup is shared in initialize().
   */
  public SearchSequenceEntryDialog(ParentContext context, String keyPrefix, VariableFieldDecorator variableFieldDecorator, ProjectProvider projectProvider, FileChooserProvider fileChooserProvider) {
    super(context, variableFieldDecorator);

    initialize(keyPrefix, projectProvider, fileChooserProvider);
  }

  public SearchSequenceEntryDialog(EditorContext context, String keyPrefix, VariableFieldDecorator variableFieldDecorator, ProjectProvider projectProvider, FileChooserProvider fileChooserProvider) {
    super(context, variableFieldDecorator);

    initialize(keyPrefix, projectProvider, fileChooserProvider);
  }

  @Override
  protected String getDialogTitle() {
    return "Define search sequence entry";
  }

  @Override
  public Object showAndGetResult() {
    // Both text fields are cleared on every showing, because the list panel reuses one dialog
    // instance for each new entry.
    directoryField.setText("");
    envVarField.setText("");

    return super.showAndGetResult();
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    // The browse button and the three type buttons are handled here; every other event goes to the
    // superclass.
    if (source == browseButton) {
      chooseDirectory(directoryField);
    } else if ((source == registryButton) || (source == directoryButton) || (source == envVarButton)) {
      showSelectedCard();
    } else {
      super.actionPerformed(event);
    }
  }

  @Override
  protected int getPreferredHeight() {
    return -1;
  }

  @Override
  protected int getPreferredWidth() {
    return DEFAULT_WIDTH;
  }

  @Override
  protected String getPreferenceKey() {
    return keyPrefix + SEQUENCE_KEY;
  }

  @Override
  protected void createControls() {
    super.createControls();

    // Registry is selected at start. In embedded mode the label also covers standard locations,
    // matching the hint text and the list renderer's wording.
    registryButton = new JRadioButton(MelmeDorApplication.getInstance().isEmbedded() ? "Registry and standard locations" : "Search registry", true);
    directoryButton = new JRadioButton("Directory");
    envVarButton = new JRadioButton("Environment variable");

    typeGroup = new ButtonGroup();
    typeGroup.add(registryButton);
    typeGroup.add(directoryButton);
    typeGroup.add(envVarButton);

    directoryField = new ExtendedTextField();
    envVarField = new ExtendedTextField(20);
    Platform.configureTextField(envVarField);
    browseButton = FileChooserUtil.createBrowseButton();

    registryLabel = new MultilineLabel();
    // Embedded mode uses the hint that mentions standard locations; both variants end with the
    // advice to put this entry first.
    registryLabel.setText((MelmeDorApplication.getInstance().isEmbedded() ? REGISTRY_HINT_STANDARD : REGISTRY_HINT) + RECOMMENDED_HINT);

    directoryLabel = new MultilineLabel();
    directoryLabel.setText(DIRECTORY_HINT);

    envVarLabel = new MultilineLabel();
    envVarLabel.setText(ENVVAR_HINT);
  }

  @Override
  protected void initControls() {
    super.initControls();
    // Shows the card for the initially selected button, the registry one, before the user changes
    // anything.
    showSelectedCard();
  }

  @Override
  protected void addListeners() {
    super.addListeners();

    // This dialog listens to all four buttons and routes their events in actionPerformed().
    browseButton.addActionListener(this);

    registryButton.addActionListener(this);
    directoryButton.addActionListener(this);
    envVarButton.addActionListener(this);
  }

  @Override
  protected void layoutFields(JPanel contentPanel, GridBagConstraints constraints) {
    contentPanel.add(createEntryTypePanel(), constraints);
    constraints.gridy++;

    // Only the detail panel gets vertical weight and fills both ways, so extra height goes to it
    // while the type panel keeps its natural size.
    constraints.weighty = 1;
    constraints.fill = GridBagConstraints.BOTH;
    contentPanel.add(createDetailPanel(), constraints);
    constraints.gridy++;
  }

  @Override
  protected Object buildResult() {
    Project model = context.getProjectModel();

    // The shared button group lets at most one button be selected, so the first matching branch
    // decides the entry type.
    if (registryButton.isSelected()) {
      return new SearchSequence.RegistrySearch(model);

    } else if (directoryButton.isSelected()) {
      // When requireText() returns false, no entry is built and the method ends with null. The
      // text is trimmed, so "  C:\jre  " is stored as "C:\jre".
      if (requireText(directoryField, "a directory")) {
        SearchSequence.DirectorySearch result = new SearchSequence.DirectorySearch(model);
        result.setLocation(directoryField.getText().trim());
        return result;
      }
    } else if (envVarButton.isSelected()) {
      if (requireText(envVarField, "an environment variable")) {
        SearchSequence.EnvVarSearch result = new SearchSequence.EnvVarSearch(model);
        result.setName(envVarField.getText().trim());
        return result;
      }
    }
    return null;
  }

  private JPanel createEntryTypePanel() {
    JPanel panel = createTitledPanel("Entry Type", new BorderLayout());

    Box contentBox = Box.createHorizontalBox();

    // Glue on both sides centres the three buttons horizontally.
    contentBox.add(Box.createHorizontalGlue());
    contentBox.add(registryButton);
    contentBox.add(directoryButton);
    contentBox.add(envVarButton);
    contentBox.add(Box.createHorizontalGlue());

    panel.add(contentBox, BorderLayout.CENTER);
    return panel;
  }

  private JPanel createDetailPanel() {
    // cardLayout is kept in a field because showSelectedCard() switches cards through it later.
    detailPanel = createTitledPanel("Detail", cardLayout = new CardLayout());

    detailPanel.add(wrapInPanel(registryLabel), REGISTRY_KEY);
    detailPanel.add(addFieldWithBrowse("Directory:", directoryLabel, directoryField, browseButton), DIRECTORY_KEY);
    detailPanel.add(addEnvironmentVariableRow(envVarLabel, envVarField), ENVVAR_KEY);

    return detailPanel;
  }

  private void chooseDirectory(JTextField field) {
    Project projectModel = context.getProjectModel();

    File path = FileChooserUtil.chooseDirectory(this, MelmeDorApplication.getInstance().getLastDirectory(projectModel), "Choose directory", callback.createFileChooser(true));

    if (path != null) {
      // A root directory has no parent, so the last directory is updated only for paths below a
      // root. It stores the parent folder for this project model, and that folder is passed to the
      // next chooser.
      if (path.getParent() != null) {
        MelmeDorApplication.getInstance().setLastDirectory(path.getParentFile(), projectModel);
      }

      // The path is made relative to the project only while the application is not embedded.
      if (!MelmeDorApplication.getInstance().isEmbedded()) {
        path = projectModel.makeRelative(path);
      }

      field.setText(path.getPath());
    }
  }

  private void showSelectedCard() {
    // Runs at init and on each type-button click, so the visible card always follows the current
    // selection.
    if (registryButton.isSelected()) {
      cardLayout.show(detailPanel, REGISTRY_KEY);
    } else if (directoryButton.isSelected()) {
      cardLayout.show(detailPanel, DIRECTORY_KEY);
    } else if (envVarButton.isSelected()) {
      cardLayout.show(detailPanel, ENVVAR_KEY);
    }
  }

  private void initialize(String keyPrefix, ProjectProvider context, FileChooserProvider callback) {
    this.keyPrefix = keyPrefix;
    this.context = context;
    this.callback = callback;

    // Called last so keyPrefix, context and callback are set for any hook setUp() reaches, such as
    // getPreferenceKey(), which reads keyPrefix.
    setUp();
  }
}
