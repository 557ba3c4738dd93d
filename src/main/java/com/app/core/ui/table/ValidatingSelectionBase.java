/*
 * Checks every item in list order after releasing the expanded panel. On the first invalid item it
 * selects and expands that item's row, passes the error to the row's child panel, shows a warning
 * dialog and returns false.
 */
package com.app.core.ui.table;

import com.app.common.DialogService;
import com.app.core.model.ValidationResult;
import com.app.core.model.ValidatableItem;

import java.awt.Component;

import javax.swing.JOptionPane;

public abstract class ValidatingSelectionBase<E extends ValidatableItem> extends SelectionBase<E> {
	public ValidatingSelectionBase(Component view) {
		super(view);
	}

	public boolean validateSelection() {
		// The open panel is released first, so its edits are reported before the items are
		// checked.
		saveExpandedRow();
		for (E item:getItems()) {
			ValidationResult result=item.validate();
			if (!result.isValid()) {
				beforeValidate();
				getTable().requestFocus();
				int index=getItems().indexOf(item);
				getTable().getSelectionModel().setSelectionInterval(index, index);
				// The error goes to the panel that the selection expanded.
				RowPanel<E> panel=getTable().getChildPanel();
				if (panel instanceof ChildRowPanel) {
					((ChildRowPanel<E>)panel).showError(result.getError());
				}
				DialogService.getInstance().showMessage(this, result.getMessage(),JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}

	protected void beforeValidate() {
	}

	@Override
	protected abstract ChildRowPanel<E> createChildPanel(E item);
}
