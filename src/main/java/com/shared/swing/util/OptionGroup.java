/*
 * Builds one radio button per value in a single ButtonGroup, so at most one is selected. The map
 * keeps the values' order, so buttons are laid out, enabled and given listeners in that order. The
 * selected value is found by scanning the buttons.
 */
package com.shared.swing.util;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** A group of radio buttons, one for each value, labelled with the value's text. */
public class OptionGroup<T> {

	/**
	 * A value equal to an earlier one replaces that earlier button in this map, while the earlier
	 * button stays in buttonGroup.
	 */
	private final Map<T, JRadioButton> buttons = new LinkedHashMap<>();
	private final ButtonGroup buttonGroup = new ButtonGroup();

	@SafeVarargs
	public OptionGroup(T... values) {
		// List.of throws a NullPointerException on a null value.
		this(List.of(values));
	}

	public OptionGroup(Collection<? extends T> values) {
		for (T value : values) {
			JRadioButton button = new JRadioButton(String.valueOf(value));
			buttonGroup.add(button);
			buttons.put(value, button);
		}
	}

	public JRadioButton getButton(T value) {
		return buttons.get(value);
	}

	public List<JRadioButton> getButtons() {
		return new ArrayList<>(buttons.values());
	}

	public T getSelectedValue() {
		for (Map.Entry<T, JRadioButton> entry : buttons.entrySet()) {
			if (entry.getValue().isSelected()) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * A value with no button, null included, clears the selection instead.
	 */
	public void setSelectedValue(T value) {
		JRadioButton button = buttons.get(value);
		if (button != null) {
			button.setSelected(true);
		} else {
			buttonGroup.clearSelection();
		}
	}

	/**
	 * Lets a listener shared with other controls tell whether an event came from this group.
	 */
	public boolean containsSource(Object source) {
		return buttons.containsValue(source);
	}

	public void addActionListener(ActionListener listener) {
		for (JRadioButton button : buttons.values()) {
			button.addActionListener(listener);
		}
	}

	public void setAllEnabled(boolean enabled) {
		for (JRadioButton button : buttons.values()) {
			button.setEnabled(enabled);
		}
	}

	public void addToPanel(JPanel panel, String constraints) {
		for (JRadioButton button : buttons.values()) {
			panel.add(button, constraints);
		}
	}
}
