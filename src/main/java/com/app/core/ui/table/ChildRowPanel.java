/*
 * A row panel that listens for property changes on its bound item and, when released after any
 * such change, tells the selector its items changed.
 */
package com.app.core.ui.table;

import com.app.core.model.ValidatableItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ChildRowPanel<E extends ValidatableItem> extends RowPanel<E> implements PropertyChangeListener {
	private boolean dirty;

	public ChildRowPanel(SelectionBase<E> selector) {
		super(selector);
	}

	public void showError(String error) {
	}

	@Override
	public void bind(E value) {
		// The listener moves from the old item to the new one, so only the item bound now can mark
		// the panel dirty.
		ValidatableItem oldValue=getValue();
		if (oldValue != null) {
			oldValue.removePropertyChangeListener(this);
		}
		super.bind(value);
		if (value != null) {
			getValue().addPropertyChangeListener(this);
		}
		this.dirty=false;
	}

	@Override
	public void release() {
		super.release();
		// the bound item changed while it was shown
		if (this.dirty) {
			getSelector().itemsChanged();
			this.dirty=false;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getSource() == getValue()) {
			this.dirty=true;
		}
	}
}
