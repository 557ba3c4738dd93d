package com.app.core.model;

import java.beans.PropertyChangeListener;

/**
 * An item that reports its property changes and can check itself.
 */
public interface ValidatableItem {
	void addPropertyChangeListener(PropertyChangeListener listener);
	void removePropertyChangeListener(PropertyChangeListener listener);
	/**
	 * A result whose error is null means the item is valid.
	 */
	ValidationResult validate();
}
