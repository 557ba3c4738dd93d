/*
 * Helpers that style child components to match a themed panel. When isThemed and the platform's
 * themed colours are both on, components turn transparent and take the foreground colour of
 * getThemeTarget. Subclasses can override isThemed to turn the styling off, or getThemeTarget to
 * copy colours from another component.
 */
package com.app.core.ui.table;

import com.shared.swing.util.OptionGroup;
import com.app.common.ui.Platform;
import com.jidesoft.combobox.AbstractComboBox;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class ThemedPanel extends JPanel {
	protected <C extends JComponent> C styleComponent(C component) {
		if ((isThemed()) && (Platform.usesThemedColors())) {
			component.setOpaque(false);
			component.setForeground(getThemeTarget().getForeground());
		}
		return component;
	}

	protected void styleRadioButtons(OptionGroup<?> group) {
		for (JRadioButton option:group.getButtons()) {
			styleComponent(option);
		}
	}
	
	protected JTextField styleTextField(JTextField txtField) {
		return txtField;
	}
	
	protected JComboBox styleComboBox(JComboBox comboBox) {
		return comboBox;
	}

	protected TitledBorder styleBorder(TitledBorder border) {
		if ((isThemed()) && (Platform.usesThemedColors())) {
			border.setTitleColor(getThemeTarget().getForeground());
		}
		return border;
	}
	
	protected AbstractComboBox styleAbstractComboBox(AbstractComboBox comboBox) {
		if (isThemed()) {
			// Only isThemed is checked here, not the platform setting. The colour is rebuilt from
			// its RGB value as a plain Color.
			comboBox.setForeground(new Color(UIManager.getColor("TextField.foreground").getRGB()));
		}
		return comboBox;
	}
	
	protected JPanel createGroupPanel(String title,LayoutManager manager) {
		JPanel panel=new JPanel();
		// The titled border is styled first, then an inner empty border adds 3 pixels of padding
		// on each side.
		panel.setBorder(BorderFactory.createCompoundBorder(styleBorder(BorderFactory.createTitledBorder(title)),BorderFactory.createEmptyBorder(3,3,3,3)));
		panel.setLayout(manager);
		return styleComponent(panel);
	}

	protected boolean isThemed() {
		return true;
	}

	protected JComponent getThemeTarget() {
		return this;
	}
}
