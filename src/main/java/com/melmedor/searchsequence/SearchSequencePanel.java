/*
 * List editor for the search sequence that holds ConfigBean entries and draws each one with a type
 * icon and a styled label. Adding an entry opens a single SearchSequenceEntryDialog that is
 * created on first use. A result that is an EmptyElementWriter is rejected if an element of the
 * same class is already in the list; otherwise it is appended. Changes are reported as a
 * configModified property change, so listeners on this panel must pick them up.
 */
package com.melmedor.searchsequence;

import com.toolkit.gui.swing.ListEditor;
import com.toolkit.gui.swing.StyledTextUtil;
import com.melmedor.MelmeDorApplication;
import com.melmedor.AppUi;
import com.melmedor.config.ConfigBean;
import com.melmedor.model.ProjectProvider;
import com.melmedor.config.EmptyElementWriter;
import com.melmedor.config.SearchSequence;
import com.melmedor.ui.config.VariableFieldDecorator;
import com.melmedor.C.wizard.FileChooserProvider;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public class SearchSequencePanel extends ListEditor<ConfigBean> {
  /**
   * Property name fired by markModified(). The old and new values are always false and true, so
   * they always differ and every call produces an event.
   */
  public static final String CONFIG_MODIFIED = "configModified";

  private static final Icon registryIcon = AppUi.createIcon("sse_registry_16.png");
  private static final Icon directoryIcon = AppUi.createIcon("sse_directory_16.png");
  private static final Icon envVarIcon = AppUi.createIcon("sse_envvar_16.png");

  private SearchSequenceEntryDialog editor;
  private String keyPrefix;
  private VariableFieldDecorator variableFieldDecorator;
  private ProjectProvider context;
  private FileChooserProvider callback;

  public SearchSequencePanel(Component container, String keyPrefix, VariableFieldDecorator variableFieldDecorator, ProjectProvider context, FileChooserProvider callback) {
    super(container);
    this.keyPrefix = keyPrefix;
    this.variableFieldDecorator = variableFieldDecorator;
    this.context = context;
    this.callback = callback;
  }

  @Override
  protected ListCellRenderer createCellRenderer() {
    return new SearchSequenceCellRenderer();
  }

  @Override
  protected void addNewElement() {
    // Created on first use and reused afterwards, so later additions open the same dialog
    // instance.
    if (editor == null) {
      editor = SearchSequenceEntryDialog.create((JComponent)getListComponent(), keyPrefix, variableFieldDecorator, context, callback);
    }

    ConfigBean result = (ConfigBean)editor.showAndGetResult();
    if (result != null) {
      // EmptyElementWriter entries may occur only once. getClass() is compared exactly, not with
      // instanceof, so only an element of the very same class blocks the add.
      if (result instanceof EmptyElementWriter) {
        int count = getEntryCount();
        for (int i = 0; i < count; i++) {
          ConfigBean item = getElements().get(i);
          if (item.getClass() == result.getClass()) {
            AppUi.showMessage(SwingUtilities.getAncestorOfClass(Window.class, getListComponent()), "This entry can only be contained once in the search sequence.", JOptionPane.WARNING_MESSAGE);
            return;
          }
        }
      }

      // A null result, for example when the required text is missing, adds nothing and marks
      // nothing modified.
      markModified();

      addElement(result);
      updateActions();
    }
  }

  @Override
  public void markModified() {
    firePropertyChange(CONFIG_MODIFIED, Boolean.FALSE, Boolean.TRUE);
  }

  @Override
  protected String getElementName(boolean plural) {
    return plural ? "search sequence entries" : "search sequence entry";
  }

  public static class SearchSequenceCellRenderer extends StyledListCellRenderer {
    protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // Only selected cells paint their background.
      setOpaque(isSelected);

      Icon icon = AppUi.EMPTY_ICON;
      String name = null;
      String description = null;
      if (value instanceof SearchSequence.RegistrySearch) {
        icon = registryIcon;
        name = "Search Windows registry";

        // Matches the embedded wording used by the entry dialog's registry button.
        if (MelmeDorApplication.getInstance().isEmbedded()) {
          name += " and standard locations";
        }
      } else if (value instanceof SearchSequence.DirectorySearch) {
        icon = directoryIcon;
        description = ((SearchSequence.DirectorySearch)value).getLocation(false);
        name = "Directory";
      } else if (value instanceof SearchSequence.EnvVarSearch) {
        icon = envVarIcon;
        description = ((SearchSequence.EnvVarSearch)value).getName(false);
        name = "Environment variable";
      }
      setIcon(icon);

      StringBuilder styleSpec = new StringBuilder();
      // Builds style markup: the type name, then the escaped detail wrapped as bold. For example,
      // a directory "lib" gives "Directory {lib:bold}". An unrecognised value renders as a red
      // "unknown entry".
      if (name != null) {
        styleSpec.append(name);

        if (description != null) {
          styleSpec.append(" {");
          styleSpec.append(StyledTextUtil.escape(description));
          styleSpec.append(":bold");
          styleSpec.append("}");
        }

      } else {
        styleSpec.append("{unknown entry:f:(255,0,0)}");
      }

      // The renderer instance is reused for every cell, so the previous cell's style ranges are
      // cleared before the new text is set.
      clearStyleRanges();
      StyledLabelBuilder.setStyledText(this, styleSpec.toString());
    }
  }
}
