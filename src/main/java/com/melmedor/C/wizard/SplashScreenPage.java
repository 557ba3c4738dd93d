/*
 * Wizard page choosing the splash screen type (none, the application's own, or the Java 6+ kind)
 * and its image file. The three radio buttons and the browse button all report to actionPerformed.
 * A type change re-enables the image controls, and for the Java 6+ kind it checks the project's
 * minimum Java version and offers to raise it to 1.6. refresh maps the config's enabled and Java 6
 * flags onto one button, save maps them back, and validateInput asks for an image path unless no
 * splash is chosen. A browsed image is read at once, and an error is shown if it can't be decoded.
 */
package com.melmedor.C.wizard;

import com.ui.swing.common.DialogChoice;
import com.app.common.ui.Platform;
import com.jidesoft.swing.MultilineLabel;
import com.ui.swing.common.FileChooserUtil;
import com.commons.core.swing.ExtendedTextField;
import com.melmedor.config.SplashConfig;
import com.melmedor.AppUi;
import com.melmedor.MelmeDorApplication;
import com.melmedor.builder.FileUtils;
import com.melmedor.wizard.Wizard;
import com.melmedor.wizard.WizardStep;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SplashScreenPage extends WizardStep {

    private static final String className = SplashScreenPage.class.getName();
    private static final String splashKey = "melmedor.wizard.splashScreen";

    /**
     * Extension lists without dots, handed to the file chooser.
     */
    private final static String[] basicImageExtensions = new String[]{"png", "gif"};
    private final static String[] imageExtensions = new String[]{"png", "gif", "bmp"};

    /**
     * The three type buttons share splashTypeGroup, so at most one is selected; refresh always
     * selects one.
     */
    private JRadioButton noSplashButton;
    private JRadioButton melmedorSplashButton;
    private JRadioButton java6SplashButton;
    private ButtonGroup splashTypeGroup;
    private JTextField imagePathField;
    private JButton browseButton;

    public SplashScreenPage(Wizard wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return splashKey;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        final Object source = event.getSource();
        // A type button was clicked: the image controls follow the new selection.
        if (source == noSplashButton || source == melmedorSplashButton || source == java6SplashButton) {
            updateImageControls();
            // The Java version check runs only when the user picks the Java 6+ type, not on
            // refresh.
            if (source == java6SplashButton) {
                checkJavaVersion();
            }
        } else if (source == browseButton) {
            browseForImage();
        } else {
            super.actionPerformed(event);
        }
    }

    private void checkJavaVersion() {
        // Example: a minimum of "1.5.0" starts with "1.5" and triggers the question, while "1.6"
        // or "1.8" passes silently, as does a value matching none of the prefixes.
        final String version = getConfig().getJavaSettings().getMinVersion(true);
        if (version.startsWith("1.2") || version.startsWith("1.3") || version.startsWith("1.4") || version.startsWith("1.5")) {
            if (AppUi.showEnumChoice(getOwnerWindow(), "<html>Your project needs a minimum Java version " +
                    "of at least <b>1.6</b><br>" +
                    "Do you wish to adjust the minimum Java version accordingly?",
                    DialogChoice.YES, DialogChoice.NO, JOptionPane.QUESTION_MESSAGE) == DialogChoice.YES) {
                // Yes raises the minimum to 1.6 through the protected setMinimumJavaVersion, which
                // a subclass can override.
                setMinimumJavaVersion("1.6");
            } else {
                // No keeps the old version and only warns; the Java 6+ type stays selected.
                AppUi.showMessage(getOwnerWindow(),
                        "<html><b>WARNING:</b> Generated launchers will not work with Java versions lower than 6.",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    protected void setMinimumJavaVersion(String newVersion) {
        getConfig().getJavaSettings().setMinVersion(newVersion);
    }

    @Override
    protected String getTitle() {
        return "Configure splash screen";
    }

    @Override
    protected void refresh() {
        super.refresh();
        final SplashConfig config = getConfig().getSplashConfig();
        // Enabled plus Java 6 selects the Java 6+ button, enabled alone the application's own, and
        // disabled selects none whatever the Java 6 flag says.
        if (config.isEnabled()) {
            if (config.isJava6()) {
                java6SplashButton.setSelected(true);
            } else {
                melmedorSplashButton.setSelected(true);
            }
        } else {
            noSplashButton.setSelected(true);
        }
        imagePathField.setText(config.getImagePath(false));
        // Synced explicitly because setSelected does not fire the action events that
        // actionPerformed listens for.
        updateImageControls();
    }

    @Override
    protected void save() {
        super.refresh();
        final SplashConfig config = getConfig().getSplashConfig();
        // Example: the Java 6+ button stores enabled true and Java 6 true; the none button stores
        // enabled false and Java 6 false, so refresh reselects the same button.
        config.setEnabled(!noSplashButton.isSelected());
        config.setJava6(java6SplashButton.isSelected());
        // The path is stored trimmed even when the image controls are disabled.
        config.setImagePath(imagePathField.getText().trim());
    }

    @Override
    public boolean validateInput() {
        // No image is required when no splash is chosen; otherwise checkNotEmpty checks the path
        // field under the "splashScreen" context.
        return noSplashButton.isSelected() ||
                checkNotEmpty("splashScreen", imagePathField, "image file for the splash screen");
    }

    @Override
    protected void build() {
        super.build();
        noSplashButton = new JRadioButton("No splash screen");
        melmedorSplashButton = new JRadioButton(MelmeDorApplication.appName + " splash screen");
        java6SplashButton = new JRadioButton("Java 6+ splash screen");
        splashTypeGroup = new ButtonGroup();
        splashTypeGroup.add(noSplashButton);
        splashTypeGroup.add(melmedorSplashButton);
        splashTypeGroup.add(java6SplashButton);
        imagePathField = new ExtendedTextField();
        browseButton = FileChooserUtil.createBrowseButton();
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        noSplashButton.addActionListener(this);
        melmedorSplashButton.addActionListener(this);
        java6SplashButton.addActionListener(this);
        browseButton.addActionListener(this);
    }

    @Override
    protected JPanel buildPanel() {
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][]para[]"));
        panel.add(createSplashTypePanel(), "growx");
        panel.add(createImageFilePanel(), "growx");
        panel.add(createHelpComponent("splashScreen"));
        return panel;
    }

    private JPanel createSplashTypePanel() {
        final JPanel panel = createTitledPanel("Splash Screen Type",
                new MigLayout("insets 0, wrap", "[grow]", "[][]0[][]0[]"));
        panel.add(noSplashButton);
        panel.add(melmedorSplashButton);
        // Each description is indented by INDENT so it sits under its button.
        panel.add(new MultilineLabel("This is a splash screen implementation provided by " + MelmeDorApplication.appName +
                " that works with all Java versions." +
                " Additional configuration settings are available in the advanced options."),
                "gapleft " + INDENT + ", growx");
        panel.add(java6SplashButton, "wrap");
        panel.add(new MultilineLabel("If your minimum Java version is at least Java 6, you can use the default Java splash screen mechanism."),
                "gapleft " + INDENT + ", growx");
        return panel;
    }

    private JPanel createImageFilePanel() {
        final JPanel panel = createTitledPanel("Image File",
                new MigLayout("insets 0", "[][grow]", "[]"));
        panel.add(Platform.labelFor(new JLabel("Image file:"), imagePathField));
        // The field is passed through the wizard's decorateField before being paired with the
        // browse button.
        panel.add(FileChooserUtil.createFieldWithButton(
                getWizard().decorateField(imagePathField), browseButton), "growx");
        return panel;
    }

    private void updateImageControls() {
        // Any type but none enables the image path and the browse button.
        final boolean enabled = !noSplashButton.isSelected();
        imagePathField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }

    private void browseForImage() {
        // While the application is embedded, only png and gif are offered; otherwise bmp is offered
        // as well.
        final String[] extensions = MelmeDorApplication.getInstance().isEmbedded() ? basicImageExtensions : imageExtensions;
        // A null result leaves the field and the last directory untouched.
        final File file = FileChooserUtil.chooseFile(getOwnerWindow(), getLastDirectory(),
                "Choose image file for splash screen", extensions, "image files");
        if (file != null) {
            // The chosen file's folder becomes the start directory of the next chooser.
            setLastDirectory(file.getParentFile());
            // The chosen path goes into the field as is, without conversion.
            imagePathField.setText(file.toString());
            // Checked right away, so a bad file is reported when it is chosen.
            validateImageFile();
        }
    }

    private void validateImageFile() {
        // Reads the field rather than the chosen File and resolves it through FileUtils, the same
        // way SplashScreenOptionsPage does.
        final File file = FileUtils.resolveAgainstBase(imagePathField.getText().trim(), getConfig());
        BufferedImage image;
        try {
            image = ImageIO.read(file);
        } catch (Exception e) {
            e.printStackTrace();
            image = null;
        }
        // Only a message is shown: the path stays in the field, and validateInput still accepts it
        // as non-empty.
        if (image == null) {
            AppUi.showMessage(getOwnerWindow(),
                    "Invalid image file " + file.getPath(), JOptionPane.ERROR_MESSAGE);
        }
    }

}
