/*
 * Shows the splash image with two draggable labels placed at the positions held by the status and
 * version TextLinePanels, so the user can set both positions visually. The labels take their
 * starting anchors and colors from the panels, and when the dialog is confirmed their anchors are
 * copied back into the panels. Closing the window asks whether to save, and routes to either
 * validateAndClose or closeDialog. The create factory picks the base-dialog constructor that
 * matches the step's owner window type.
 */
package com.melmedor.textline;

import com.shared.gui.swing.BaseDialog;
import com.app.common.ui.EditorContext;
import com.common.gui.components.OverlayPane;
import com.app.common.ui.ParentContext;
import com.app.common.ui.Platform;
import com.melmedor.wizard.WizardStep;
import com.melmedor.AppUi;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TextLinePositionDialog extends BaseDialog {
	private WizardStep step;
	private Image image;
	private TextLinePanel statusSettings;
	private TextLinePanel versionSettings;
	private JLayeredPane layeredPane;
	private JLabel imageLabel;
	private DraggableLabel statusLabel;
	private DraggableLabel versionLabel;

	private static final String VISUAL_SUFFIX = "visual";

	public static TextLinePositionDialog create(WizardStep step, Image image, TextLinePanel statusSettings,
			TextLinePanel versionSettings) {
		Window owner = step.getOwnerWindow();
		// Any owner that is not a ParentContext is cast to EditorContext.
		if (owner instanceof ParentContext) {
			return new TextLinePositionDialog((ParentContext) owner, step, image, statusSettings, versionSettings);
		}
		return new TextLinePositionDialog((EditorContext) owner, step, image, statusSettings, versionSettings);
	}

	public TextLinePositionDialog(ParentContext parent, WizardStep step, Image image, TextLinePanel statusSettings,
			TextLinePanel versionSettings) {
		super(parent);
		initialize(step, image, statusSettings, versionSettings);
	}

	public TextLinePositionDialog(EditorContext parent, WizardStep step, Image image, TextLinePanel statusSettings,
			TextLinePanel versionSettings) {
		super(parent);
		initialize(step, image, statusSettings, versionSettings);
	}

	private void initialize(WizardStep step, Image image, TextLinePanel statusSettings,
			TextLinePanel versionSettings) {
		// The overrides below read these fields, so they are assigned before any setup call.
		this.step = step;
		this.image = image;
		this.statusSettings = statusSettings;
		this.versionSettings = versionSettings;
		setupComponents();
		setupButtons();
		setupLayout();
		setupListeners();
		setBounds(getDialogBounds());
	}

	@Override
	protected String getPreferenceKey() {
		// Appends the suffix to the step's dialog prefix, giving this dialog its own preference
		// key.
		return step.getDialogPrefix() + VISUAL_SUFFIX;
	}

	@Override
	protected String getDialogTitle() {
		return "Position text lines visually";
	}

	@Override
	protected int getPreferredWidth() {
		return -1;
	}

	@Override
	protected int getPreferredHeight() {
		return -1;
	}

	@Override
	protected void createControls() {
		super.createControls();
		// Builds the components that createContentPanel places; the image label fixes the size of
		// the whole drawing area.
		imageLabel = new JLabel(new ImageIcon(image));
		layeredPane = new OverlayPane();
		statusLabel = new DraggableLabel(" Status line position");
		versionLabel = new DraggableLabel(" Version line position");
	}

	@Override
	protected void initControls() {
		super.initControls();
		// The layered pane is sized to the image, and label positions are in image pixels.
		setResizable(false);
	}

	@Override
	protected void onClose() {
		// Index 0 is "Yes", which saves the positions through validateAndClose. Any other answer, including
		// dismissing the prompt, closes without writing back.
		if (AppUi.showOptionDialog(this, "Save the new text line positions?", new String[] { "Yes", "No" }, JOptionPane.QUESTION_MESSAGE) == 0) {
			validateAndClose();
		} else {
			closeDialog();
		}
	}

	@Override
	protected JComponent createContentPanel() {
		JPanel contentPanel = new JPanel(new BorderLayout(3, 3));
		// A null layout keeps the labels where setAnchor puts them; the panel is transparent so
		// the image shows through.
		JPanel textPanel = new JPanel(null);
		textPanel.add(statusLabel);
		textPanel.add(versionLabel);
		textPanel.setOpaque(false);

		statusLabel.setAnchor(statusSettings.getXValue(), statusSettings.getYValue());
		// Under a null layout a component has no size until one is set, so each label gets its
		// preferred size.
		statusLabel.setSize(statusLabel.getPreferredSize());
		// The labels take the panels' current colors, so they preview the line color over the
		// image.
		statusLabel.setForeground(statusSettings.getColor());

		versionLabel.setAnchor(versionSettings.getXValue(), versionSettings.getYValue());
		versionLabel.setSize(versionLabel.getPreferredSize());
		versionLabel.setForeground(versionSettings.getColor());

		layeredPane.add(imageLabel, JLayeredPane.DEFAULT_LAYER);
		// PALETTE_LAYER sits above DEFAULT_LAYER, so the text labels draw over the image and take
		// the mouse presses.
		layeredPane.add(textPanel, JLayeredPane.PALETTE_LAYER);
		layeredPane.setPreferredSize(imageLabel.getPreferredSize());
		Platform.applyStyle(layeredPane);

		contentPanel.add(layeredPane, BorderLayout.CENTER);
		return contentPanel;
	}

	@Override
	protected void validateAndClose() {
		// The label anchors are copied into the settings panels before super.validateAndClose, so the
		// positions are already in place when the dialog finishes.
		statusSettings.setXValue(statusLabel.getAnchorX());
		statusSettings.setYValue(statusLabel.getAnchorY());
		versionSettings.setXValue(versionLabel.getAnchorX());
		versionSettings.setYValue(versionLabel.getAnchorY());
		super.validateAndClose();
	}
}
