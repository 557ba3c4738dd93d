/*
 * Edits the list of class path entries for a JavaPage and marks the wizard modified on every
 * change. New entries come from a single ClassPathEntryDialog that is kept and reused, and
 * recreated only when the page's owner window changes. An extra popup menu item flips the
 * fail-on-error flag of the selected entries. A nested renderer draws each entry with a
 * fail-on-error marker icon, a type icon, and styled text showing the type and location.
 */
package com.melmedor.classpath.ui;

import com.app.common.ui.menu.MenuBuilder;
import com.toolkit.gui.swing.ListEditor;
import com.toolkit.gui.swing.CompositeIcon;
import com.toolkit.gui.swing.StyledTextUtil;
import com.melmedor.AppUi;
import com.melmedor.config.ConfigBean;
import com.melmedor.config.ClassPath;
import com.melmedor.config.FailOnErrorLocation;
import com.melmedor.C.wizard.JavaPage;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.ListCellRenderer;

public class ClassPathEntryList extends ListEditor<ConfigBean> {

    private static final Icon failOnErrorIcon =
            AppUi.createIcon("cpe_fail_on_error_16.png");
    private static final Icon scanDirectoryIcon =
            AppUi.createIcon("cpe_scan_directory_16.png");
    private static final Icon directoryIcon =
            AppUi.createIcon("cpe_directory_16.png");
    private static final Icon archiveIcon =
            AppUi.createIcon("cpe_archive_16.png");
    private static final Icon envVarIcon =
            AppUi.createIcon("cpe_envvar_16.png");

    private JavaPage javaPage;
    private JMenuItem toggleFailOnErrorItem;

    private ClassPathEntryDialog dialog;
    /**
     * Remembered so that a dialog created later gets the same directory-type enablement as one
     * that already exists.
     */
    private boolean editorEnabled;

    public ClassPathEntryList(JavaPage javaPage) {
        super(javaPage);
        this.javaPage = javaPage;
    }


    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == toggleFailOnErrorItem) {
            toggleFailOnError();
        } else {
            super.actionPerformed(event);
        }
    }


    /**
     * Flips the flag on each selected entry that is a FailOnErrorLocation, or a ClassPathEnvVar
     * that is not one; other entries stay unchanged. An empty selection returns early without
     * marking the wizard modified. Otherwise the wizard is marked modified and the list repainted
     * once per selected index.
     */
    public void toggleFailOnError() {
        int[] indices = getSelectedIndices();
        if (indices.length == 0) {
            return;
        }

        Object selectedElement;
        for (int index : indices) {
            selectedElement = getElements().get(index);
            if (selectedElement instanceof FailOnErrorLocation) {
                FailOnErrorLocation entry = (FailOnErrorLocation) selectedElement;
                entry.setFailOnError(!entry.isFailOnError());
            } else if (selectedElement instanceof ClassPath.ClassPathEnvVar) {
                ClassPath.ClassPathEnvVar entry = (ClassPath.ClassPathEnvVar) selectedElement;
                entry.setFailOnError(!entry.isFailOnError());
            }
            markModified();
            repaint();
        }
    }


    /**
     * Forwards the state to an existing dialog right away; a dialog created later receives it in
     * addNewElement.
     */
    public void setEditorEnabled(boolean editorEnabled) {
        this.editorEnabled = editorEnabled;
        if (dialog != null) {
            dialog.setSourceTypesEnabled(editorEnabled);
        }
    }


    protected ListCellRenderer createCellRenderer() {
        return new ClassPathEntryRenderer();
    }


    /**
     * The wizard doubles as the dialog's VariableFieldDecorator. A null result leaves the list and
     * the modified flag untouched; otherwise the element is added and the actions are refreshed.
     */
    protected void addNewElement() {
        // discard the dialog if its owner window has changed
        if (dialog != null && dialog.getParentWindow() != javaPage.getOwnerWindow()) {
            dialog.dispose();
            dialog = null;
        }
        if (dialog == null) {
            dialog = ClassPathEntryDialog.create(javaPage, javaPage.getWizard());
            dialog.setSourceTypesEnabled(editorEnabled);
        }

        ConfigBean result = (ConfigBean) dialog.showAndGetResult();
        if (result != null) {
            markModified();
            addElement(result);
            updateActions();
        }
    }


    public void markModified() {
        javaPage.getWizard().setModified(true);
    }


    @Override
    protected void createMenuItems() {
        super.createMenuItems();

        toggleFailOnErrorItem = new JMenuItem("Toggle 'Fail on Error'");
    }

    @Override
    protected void buildPopupMenu(MenuBuilder menuBuilder) {
        super.buildPopupMenu(menuBuilder);

        menuBuilder.addSeparator(MenuBuilder.DEFAULT_GROUP);
        menuBuilder.addItem(toggleFailOnErrorItem, MenuBuilder.DEFAULT_GROUP);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();

        toggleFailOnErrorItem.addActionListener(this);
    }


    protected String getElementName(boolean plural) {
        return plural ? "class path entries" : "class path entry";
    }


    /**
     * A single instance renders every cell, so its icon array and composite icon are overwritten
     * on each call rather than created anew.
     */
    public static class ClassPathEntryRenderer extends StyledListCellRenderer {

        private CompositeIcon iconRenderer;
        private Icon[] icons;

        public ClassPathEntryRenderer() {
            iconRenderer = new CompositeIcon();
            icons = new Icon[2];
        }


        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The background is painted only for selected cells.
            setOpaque(isSelected);

            Icon errorIcon = AppUi.EMPTY_ICON;
            Icon iconToUse = AppUi.EMPTY_ICON;
            String location = null;
            String type = null;

            if (value instanceof FailOnErrorLocation) {
                FailOnErrorLocation failOnErrorLocation = (FailOnErrorLocation) value;
                if (failOnErrorLocation.isFailOnError()) {
                    errorIcon = failOnErrorIcon;
                }
            }

            if (value instanceof ClassPath.ClassPathScanDirectory) {
                iconToUse = scanDirectoryIcon;
                location = ((ClassPath.ClassPathScanDirectory) value).getLocation(false);
                type = "Scan directory";
            } else if (value instanceof ClassPath.ClassPathDirectory) {
                iconToUse = directoryIcon;
                location = ((ClassPath.ClassPathDirectory) value).getLocation(false);
                type = "Directory";
            } else if (value instanceof ClassPath.ClassPathArchive) {
                iconToUse = archiveIcon;
                location = ((ClassPath.ClassPathArchive) value).getLocation(false);
                type = "Archive";
            } else if (value instanceof ClassPath.ClassPathEnvVar) {
                iconToUse = envVarIcon;
                ClassPath.ClassPathEnvVar envVarEntry = (ClassPath.ClassPathEnvVar) value;
                location = envVarEntry.getName(false);
                type = "Environment variable";

                if (envVarEntry.isFailOnError()) {
                    errorIcon = failOnErrorIcon;
                }
            }

            // Slot 0 holds the fail-on-error marker or an empty icon, so the type icon in slot 1
            // stays in the same column whether or not the flag is set.
            icons[0] = errorIcon;
            icons[1] = iconToUse;
            iconRenderer.setIcons(icons);
            setIcon(iconRenderer);

            StringBuilder entry = new StringBuilder();
            if (type != null) {
                // Produces markup such as "Archive {lib/a.jar:bold}". The location is escaped so
                // that characters in a path are not read as style markup. Values of any other type
                // show a red "unknown entry".
                entry.append(type).append(" {").append(StyledTextUtil.escape(location)).append(":bold").append("}");
            } else {
                entry.append("{unknown entry:f:(255,0,0)}");
            }
            // Style ranges left over from the previously rendered cell are removed before the new
            // text is applied.
            clearStyleRanges();
            StyledLabelBuilder.setStyledText(this, entry.toString());
        }
    }
}
