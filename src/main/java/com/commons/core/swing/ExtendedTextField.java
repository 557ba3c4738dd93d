/*
 * A text field with two behaviours that stay off until their setters turn them on: SelectAllUtils
 * selects all its text on focus, and a focus listener trims blanks from both ends when focus
 * leaves.
 */
package com.commons.core.swing;

import com.jidesoft.swing.SelectAllUtils;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/** A text field that can select all its text on focus and trim it when focus leaves. */
public class ExtendedTextField extends JTextField {

	private boolean trimOnFocusLost;

	public ExtendedTextField() {
		this(null, 0);
	}

	public ExtendedTextField(int columns) {
		this(null, columns);
	}

	public ExtendedTextField(String text) {
		this(text, 0);
	}

	public ExtendedTextField(String text, int columns) {
		super(text, columns);
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// The text is set again only when trimming would change it, so an already trimmed
				// value causes no document change.
				if (trimOnFocusLost && !getText().equals(getText().trim())) {
					setText(getText().trim());
				}
			}
		});
	}

	public void setSelectAllOnFocus(boolean selectAll) {
		if (selectAll) {
			SelectAllUtils.install(this);
		} else {
			SelectAllUtils.uninstall(this);
		}
	}

	public void setTrimOnFocusLost(boolean trim) {
		trimOnFocusLost = trim;
	}
}
