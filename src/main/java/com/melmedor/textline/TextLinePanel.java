/*
 * Edits the style of one text line: its text, x and y position, font name, weight preset, size and
 * color. loadSettings copies a TextStyle into the controls and saveSettings writes them back, so a
 * caller loads, lets the user edit, checks with checkInput and then saves. The x/y accessors and
 * getColor let the positioning dialog read the current values and write dragged positions back
 * without a TextStyle. The owning WizardStep supplies field decoration, the empty-field check and
 * the owner window for the color chooser.
 */
package com.melmedor.textline;

import com.common.gui.components.ColorIcon;
import com.common.gui.components.GuiUtil;
import com.app.common.ui.Platform;
import com.commons.core.swing.ExtendedTextField;
import com.melmedor.config.TextStyle;
import com.melmedor.wizard.WizardStep;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class TextLinePanel extends JPanel implements ActionListener {
	private JTextField lineText;
	private JSpinner xSpinner;
	private JSpinner ySpinner;
	private JTextField fontField;
	private JSpinner sizeSpinner;
	private JLabel colorLabel;
	private ColorIcon colorSwatch;
	private JButton colorButton;
	/**
	 * Holds the TextStyle.WEIGHTS entries; the weight is stored as the selected entry's numeric
	 * value.
	 */
	private JComboBox presetCombo;

	private WizardStep step;
	private String labelText;
	private String lineName;

	private static final int MIN_SIZE = 4;
	private static final int MAX_SIZE = 72;

	public TextLinePanel(WizardStep step, String labelText, String lineName) {
		this.step = step;
		this.labelText = labelText;
		this.lineName = lineName;
		// Controls must exist before layout and listener setup, since both read the fields.
		initComponents();
		layoutComponents();
		addListeners();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == colorButton) {
			chooseColor();
		}
	}

	public void loadSettings(TextStyle textStyle) {
		// The stored color goes through GuiUtil.toColor and the weight is mapped to a combo entry
		// by selectPreset.
		lineText.setText(textStyle.getText(false));
		xSpinner.setValue(textStyle.getXPosition());
		ySpinner.setValue(textStyle.getYPosition());
		fontField.setText(textStyle.getFontName());
		sizeSpinner.setValue(textStyle.getFontSize());
		colorSwatch.setColor(GuiUtil.toColor(textStyle.getFontColor()));
		selectPreset(presetCombo, textStyle.getFontWeight());
	}

	public void saveSettings(TextStyle textStyle) {
		textStyle.setText(lineText.getText());
		textStyle.setXPosition((Integer) xSpinner.getValue());
		textStyle.setYPosition((Integer) ySpinner.getValue());
		// The font name is trimmed before it is stored, so surrounding spaces typed by the user
		// are dropped.
		textStyle.setFontName(fontField.getText().trim());
		textStyle.setFontSize((Integer) sizeSpinner.getValue());
		textStyle.setFontColor(GuiUtil.fromColor(colorSwatch.getColor()));
		textStyle.setFontWeight(((TextStyle.FontWeight) presetCombo.getSelectedItem()).getValue());
	}

	public boolean checkInput() {
		// Only the font name field is checked; its result decides the whole panel.
		return validateField(" text line", fontField);
	}

	public Color getColor() {
		return colorSwatch.getColor();
	}

	public int getXValue() {
		return (Integer) xSpinner.getValue();
	}

	public void setXValue(int x) {
		xSpinner.setValue(x);
	}

	public int getYValue() {
		return (Integer) ySpinner.getValue();
	}

	public void setYValue(int y) {
		ySpinner.setValue(y);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Forwards the state to each editing control and does not call super; the swatch label is
		// left as it is.
		lineText.setEnabled(enabled);
		xSpinner.setEnabled(enabled);
		ySpinner.setEnabled(enabled);
		fontField.setEnabled(enabled);
		sizeSpinner.setEnabled(enabled);
		colorButton.setEnabled(enabled);
		presetCombo.setEnabled(enabled);
	}

	private void initComponents() {
		lineText = new ExtendedTextField();
		lineText.putClientProperty("showI18nVariables", Boolean.TRUE);
		// Positions run from 0 to 1000 in steps of 1; size uses MIN_SIZE to MAX_SIZE.
		xSpinner = createSpinner(0, 1000, 1);
		ySpinner = createSpinner(0, 1000, 1);
		fontField = new ExtendedTextField(13);
		Platform.applyStyle(fontField);
		sizeSpinner = createSpinner(MIN_SIZE, MAX_SIZE, 1);
		// The swatch is kept in a field so chooseColor can change the same icon the label shows
		// and getColor can read it.
		colorLabel = new JLabel(colorSwatch = createColorSwatch());
		colorButton = GuiUtil.createColorButton();
		presetCombo = new JComboBox(TextStyle.WEIGHTS);
	}

	private JSpinner createSpinner(int min, int max, int step) {
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(min);
		model.setMaximum(max);
		model.setStepSize(step);
		JSpinner spinner = new JSpinner(model);
		((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(4);
		return spinner;
	}

	private void addListeners() {
		colorButton.addActionListener(this);
	}

	private void layoutComponents() {
		// Three rows in two columns: the text line, the position and the font settings.
		setLayout(new MigLayout("insets 0", "[][grow]", "[][][]"));
		add(Platform.labelFor(new JLabel(labelText), lineText));
		add(step.getWizard().decorateField(lineText), "growx");
		add(Platform.labelFor(new JLabel("Position:"), xSpinner), "newline");
		// "split" keeps the X label, x spinner, slash, Y label and y spinner together in one cell
		// of the position row.
		add(GuiUtil.indent(Platform.labelFor(new JLabel("X"), xSpinner)), "split");
		add(xSpinner);
		add(Platform.labelFor(new JLabel("/"), xSpinner), "gapleft 5");
		add(GuiUtil.indent(Platform.labelFor(new JLabel("Y"), ySpinner)), "gapleft 5");
		add(ySpinner);
		add(Platform.labelFor(new JLabel("Font:"), fontField), "newline");
		add(fontField, "split");
		add(presetCombo);
		add(Platform.labelFor(new JLabel("Size:"), sizeSpinner));
		add(sizeSpinner);
		add(Platform.labelFor(new JLabel("Color:"), colorButton));
		add(colorLabel);
		add(colorButton);
	}

	private boolean validateField(String description, JTextField source) {
		// The "splashScreenOptions" key and the description are passed to the step's field
		// check. A false result from that check makes the whole panel invalid.
		if (!step.checkNotEmpty("splashScreenOptions", source, "font name for the " + description)) {
			return false;
		}
		return true;
	}

	private void chooseColor() {
		Color color = JColorChooser.showDialog(step.getOwnerWindow(), "Choose color for the " + lineName,
				colorSwatch.getColor());
		// A cancelled chooser returns null, which keeps the old color; the repaint is needed
		// because the icon is changed in place.
		if (color != null) {
			colorSwatch.setColor(color);
		}
		colorLabel.repaint();
	}

	private ColorIcon createColorSwatch() {
		ColorIcon rectangle = new ColorIcon(Color.black, Color.black);
		// The square's side is the height of a one-character text field minus 2, so the swatch
		// fits the height of a text row.
		int height = new ExtendedTextField(" ").getPreferredSize().height - 2;
		rectangle.setIconWidth(height);
		rectangle.setIconHeight(height);
		return rectangle;
	}

	private void selectPreset(JComboBox box, int selectedWeight) {
		for (int i = 0, length = TextStyle.WEIGHTS.length; i < length; i++) {
			TextStyle.FontWeight font = TextStyle.WEIGHTS[i];
			// Picks the first entry in WEIGHTS order whose value is at least the stored one: if
			// the entries held 400 then 700, a stored 500 selects 700; if no entry qualifies, the
			// selection is not changed.
			if (font.getValue() >= selectedWeight) {
				box.setSelectedItem(font);
				return;
			}
		}
	}
}
