/*
 * Wizard page for the options of the application's own splash screen: hide on window shown, always
 * on top, and the status and version text lines. refresh and save copy these between the controls
 * and the splash config, and validateInput requires both text line panels to pass their own
 * checks. The controls are enabled only when the splash is enabled and is not the Java 6 kind
 * chosen on the previous step. The position button loads the splash image, cached by the file's
 * modification time, stores its size in the config and opens a dialog to place both lines on it.
 */
package com.melmedor.C.wizard;

import com.jidesoft.swing.MultilineLabel;
import com.melmedor.config.SplashConfig;
import com.melmedor.AppUi;
import com.melmedor.MelmeDorApplication;
import com.melmedor.textline.TextLinePanel;
import com.melmedor.textline.TextLinePositionDialog;
import com.melmedor.builder.FileUtils;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SplashScreenOptionsPage extends WizardStep {

    private static final String className = SplashScreenOptionsPage.class.getName();
    private static final String optionsKey = "melmedor.wizard.splashScreenOptions";
    private static final String dialogsKeyPrefix = "melmedor.wizard.dialogs.";

    /**
     * Last image read by readImage; null when none has been read yet or the last read failed.
     */
    private Image splashImage;
    private JCheckBox alwaysOnTopBox;
    private JCheckBox hideOnWindowShownBox;
    private TextLinePanel initialLinePanel;
    private TextLinePanel versionLinePanel;
    private JButton positionTextButton;
    /**
     * Modification time of the file splashImage was read from; ensureImageLoaded rereads whenever
     * the file's current time differs.
     */
    private long imageLastModified;

    public SplashScreenOptionsPage(Wizard wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return optionsKey;
    }

    public String getDialogPrefix() {
        return dialogsKeyPrefix;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Only the position button is handled here; every other source goes to the WizardStep
        // handler.
        if (event.getSource() == positionTextButton) {
            openPositionDialog();
        } else {
            super.actionPerformed(event);
        }
    }

    @Override
    protected String getTitle() {
        return MelmeDorApplication.appName + " splash screen options";
    }

    @Override
    protected void refresh() {
        super.refresh();
        final SplashConfig settings = getSplashSettings();
        hideOnWindowShownBox.setSelected(settings.isHideOnWindowShown());
        alwaysOnTopBox.setSelected(settings.isAlwaysOnTop());
        initialLinePanel.loadSettings(settings.getInitialLineSettings());
        versionLinePanel.loadSettings(settings.getVersionLineSettings());
        // The enable rule is reapplied after loading, since it depends on the loaded settings.
        updateEnabledState();
    }

    @Override
    public void onShow() {
        // Resetting the timestamp forces the next ensureImageLoaded to reread the image, because
        // the path may have changed in the previous step. -1 matches no file, not even a missing
        // one, for which File.lastModified returns 0.
        imageLastModified = -1;
        // Recomputed from the config each time the page is shown.
        updateEnabledState();
        super.onShow();
    }

    @Override
    protected void save() {
        super.refresh();
        final SplashConfig settings = getSplashSettings();
        settings.setHideOnWindowShown(hideOnWindowShownBox.isSelected());
        settings.setAlwaysOnTop(alwaysOnTopBox.isSelected());
        initialLinePanel.saveSettings(settings.getInitialLineSettings());
        versionLinePanel.saveSettings(settings.getVersionLineSettings());
    }

    @Override
    public boolean validateInput() {
        // Short-circuits: the version line panel is checked only after the status line panel
        // passes.
        return initialLinePanel.checkInput() && versionLinePanel.checkInput();
    }

    @Override
    protected void build() {
        super.build();
        hideOnWindowShownBox = new JCheckBox("Hide splash screen when first application window is shown");
        alwaysOnTopBox = new JCheckBox("Splash screen is always on top");
        initialLinePanel = new TextLinePanel(this, "Initial:", "status text line");
        versionLinePanel = new TextLinePanel(this, "Text:", "version text line");
        positionTextButton = new JButton("Position Text Lines Visually");
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // Routes the button's clicks to actionPerformed above.
        positionTextButton.addActionListener(this);
    }

    @Override
    protected JPanel buildPanel() {
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][][]para[]"));
        panel.add(new MultilineLabel("Note: The options in this step are only available if the \"" +
                MelmeDorApplication.appName + " splash screen\" option was chosen in the previous step."), "growx");
        panel.add(createGeneralPanel(), "growx");
        panel.add(createLinePanel("Status Line", initialLinePanel), "growx");
        panel.add(createLinePanel("Version Line", versionLinePanel), "growx");
        panel.add(positionTextButton);
        return panel;
    }

    private JPanel createGeneralPanel() {
        final JPanel panel = createTitledPanel("General", new MigLayout("insets 0, wrap", "[]", "[][]"));
        panel.add(hideOnWindowShownBox);
        panel.add(alwaysOnTopBox);
        return panel;
    }

    private JPanel createLinePanel(String title, TextLinePanel linePanel) {
        final JPanel panel = createTitledPanel(title, new BorderLayout());
        panel.add(linePanel, BorderLayout.CENTER);
        return panel;
    }

    private void updateEnabledState() {
        final SplashConfig settings = getSplashSettings();
        // Example: splash enabled with the Java 6 type gives false, so every option here is greyed
        // out; only an enabled splash of the application's own type enables them.
        final boolean enabled = settings.isEnabled() && !settings.isJava6();
        hideOnWindowShownBox.setEnabled(enabled);
        alwaysOnTopBox.setEnabled(enabled);
        initialLinePanel.setEnabled(enabled);
        versionLinePanel.setEnabled(enabled);
        positionTextButton.setEnabled(enabled);
    }

    private SplashConfig getSplashSettings() {
        return getConfig().getSplashConfig();
    }

    private void openPositionDialog() {
        // false reloads only when the file's modification time differs from the cached one.
        ensureImageLoaded(false);
        // The return value is not used; a null image means loading failed and its error was
        // already shown, so no dialog opens.
        if (splashImage == null) {
            return;
        }
        TextLinePositionDialog.create(
                this, splashImage, initialLinePanel, versionLinePanel).setVisible(true);
    }

    private boolean ensureImageLoaded(boolean refresh) {
        // An empty path stops here with an error and leaves splashImage as it was.
        final String imagePath = getSplashSettings().getImagePath(true);
        if (imagePath.length() == 0) {
            AppUi.showMessage(getOwnerWindow(),
                    "Please specify an image file in the previous step.", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        final File file = FileUtils.resolveAgainstBase(imagePath, getConfig());
        // Example: right after onShow imageLastModified is -1 while an existing file reports a
        // positive time, so the image is reread; a second click with the file untouched finds
        // equal times and reuses splashImage.
        if (refresh || imageLastModified != file.lastModified()) {
            return loadImage(file);
        }
        return true;
    }

    /**
     * On success the image size goes into the splash config and the file time is cached; on
     * failure the cached time is left alone, so a later call still sees a differing time and
     * rereads.
     */
    private boolean loadImage(File file) {
        readImage(file);
        if (splashImage == null) {
            AppUi.showMessage(getOwnerWindow(),
                    "Invalid image file " + file.getPath(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        final SplashConfig settings = getConfig().getSplashConfig();
        // This page is the ImageObserver; for the BufferedImage that ImageIO.read returns, the
        // size is known at once.
        settings.setImageWidth(splashImage.getWidth(this));
        settings.setImageHeight(splashImage.getHeight(this));
        imageLastModified = file.lastModified();
        return true;
    }

    private void readImage(File file) {
        try {
            // ImageIO.read returns null when no reader handles the format and throws when the file
            // can't be read; both cases end with splashImage null.
            splashImage = ImageIO.read(file);
        } catch (Exception e) {
            e.printStackTrace();
            splashImage = null;
        }
    }

}
