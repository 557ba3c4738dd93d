/*
 * Wizard page that edits the project's list of native library directories. refresh copies the
 * stored directories from the config's Java settings into a list panel, and save passes the
 * panel's entries back to setDirectories. The inner list panel works on directories and paints
 * each row with a folder icon. It routes chooser creation, last-directory tracking and path
 * conversion to the enclosing page. build must create the list panel before buildPanel, refresh,
 * save or addDirectory use it.
 */
package com.melmedor.C.wizard;

import com.ui.swing.common.ComponentUtil;
import com.ui.swing.common.FileListPanel;
import com.jidesoft.swing.MultilineLabel;
import com.melmedor.config.NativeLibraryDirectories;
import com.melmedor.AppUi;
import com.melmedor.MelmeDorApplication;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;

import java.awt.Component;
import java.io.File;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileFilter;

import net.miginfocom.swing.MigLayout;

public class NativeLibraryPage extends WizardStep {

    /**
     * The fully qualified class name, handed to the WizardStep constructor.
     */
    private static final String className = NativeLibraryPage.class.getName();
    /**
     * Returned by getPageId as this page's key.
     */
    private static final String nativeKey = "melmedor.wizard.native";
    /**
     * Loaded once and shared by every row the cell renderer paints.
     */
    private static final Icon directoryIcon = AppUi.createIcon("sse_directory_16.png");
    /**
     * Created in build; buildPanel, refresh, save and addDirectory all dereference it, so it must
     * exist before any of them runs.
     */
    private NativeDirListPanel directoryPanel;

    public NativeLibraryPage(Wizard wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return nativeKey;
    }

    @Override
    protected String getTitle() {
        return "Configure native library directories";
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Fills the panel from the stored directory list of the Java settings.
        final NativeLibraryDirectories nativeLibraryDirectories = getConfig().getJavaSettings().getNativeLibraryDirectories();
        directoryPanel.setEntries(nativeLibraryDirectories.getDirectories(false));
    }

    @Override
    protected void save() {
        super.refresh();
        final NativeLibraryDirectories nativeLibraryDirectories = getConfig().getJavaSettings().getNativeLibraryDirectories();
        // The panel's current entries are handed to setDirectories, so additions, removals and
        // reordering made in the list reach the config.
        nativeLibraryDirectories.setDirectories(directoryPanel.getEntries());
    }

    @Override
    protected void build() {
        super.build();
        directoryPanel = new NativeDirListPanel(this);
    }

    @Override
    protected JPanel buildPanel() {
        // One growing column; the second row grows, so the list takes the vertical space left
        // under the label.
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        panel.add(new MultilineLabel("If your application uses native libraries that need to be in the library path, " +
                "you can add the library directories below."), "growx");
        panel.add(directoryPanel, "grow");
        return panel;
    }

    /**
     * Consulted by the list panel's handleAdd: the inherited add runs only while this returns
     * false, which is what it returns here.
     */
    protected boolean isAddAllowed() {
        return false;
    }

    /**
     * Adds a directory to the list without opening a chooser, delegating to the panel's addFile.
     */
    protected void addDirectory(File directory) {
        directoryPanel.addFile(directory);
    }

    /**
     * Paints each list row with the base label text and the shared directory icon.
     */
    private static class NativeDirCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Opaque only when selected, so unselected rows let the list background show through
            // and selected rows fill with the selection colour.
            setOpaque(isSelected);
            setIcon(directoryIcon);
            return this;
        }
    }

    /**
     * List editor bound to the enclosing page: as an inner class it forwards chooser creation and
     * last-directory tracking to NativeLibraryPage.this.
     */
    private class NativeDirListPanel extends FileListPanel {

        public NativeDirListPanel(JComponent parent) {
            super(parent);
        }

        @Override
        protected void handleAdd() {
            if (!NativeLibraryPage.this.isAddAllowed()) {
                super.handleAdd();
            }
        }

        /**
         * Redeclared here so the enclosing page, which is not a FileListPanel subclass, can call
         * this protected method through directoryPanel.
         */
        @Override
        protected void addFile(File dir) {
            super.addFile(dir);
        }

        @Override
        protected String getEntryName() {
            return "native library directory";
        }

        @Override
        protected String getEntryLabel(boolean plural) {
            return plural ? "native library directories" : "native library directory";
        }

        @Override
        protected int getEntryType() {
            return 1;
        }

        @Override
        protected FileFilter getFileFilter() {
            return null;
        }

        @Override
        protected File getLastDirectory() {
            // The chooser starts in the last directory chosen for this project.
            return NativeLibraryPage.this.getLastDirectory();
        }

        @Override
        protected void setLastDirectory(File file) {
            NativeLibraryPage.this.setLastDirectory(file);
        }

        @Override
        protected Box createButtonBox() {
            // Add and Remove sit before vertical glue that pushes Move Up and Move Down to the far
            // end of the box.
            return ComponentUtil.createBox(new Component[]{getAddButton(), getRemoveButton(), Box.createVerticalGlue(),
                getMoveUpButton(), getMoveDownButton()}, 0);
        }

        @Override
        protected JFileChooser createChooser() {
            // Prefers the chooser the page supplies for input (true); when the page returns null,
            // the panel's default chooser is used.
            final JFileChooser fileChooser = NativeLibraryPage.this.createFileChooser(true);
            if (fileChooser != null) {
                return fileChooser;
            } else {
                return super.createChooser();
            }
        }

        @Override
        protected File convertSelectedFile(File selectedFile) {
            // This conversion happens only while the application is not embedded; otherwise the
            // chosen file is returned as is. A chosen directory such as C:\x\%LIBDIR% becomes the
            // bare relative name "%LIBDIR%", and its parent path is dropped.
            if (!MelmeDorApplication.getInstance().isEmbedded()) {
                // names starting with % are kept as plain names, others are made project relative
                if (!selectedFile.getName().startsWith("%")) {
                    selectedFile = NativeLibraryPage.this.getConfig().makeRelative(selectedFile);
                } else {
                    selectedFile  = new File(selectedFile.getName());
                }
            }
            return selectedFile;
        }

        @Override
        protected boolean acceptsFiles() {
            // Reported as false, in line with the directory-only labels above.
            return false;
        }

        @Override
        protected ListCellRenderer createCellRenderer() {
            return new NativeDirCellRenderer();
        }

    }

}
