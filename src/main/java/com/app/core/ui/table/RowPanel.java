/*
 * A panel shown under an expanded row, with the selector's cell renderer at the top in the
 * selection colours and an optional editor from createEditor below it. Subclasses override
 * createEditor, the insets, refresh and release. bind stores the item and refreshes only when the
 * item is non-null.
 */
package com.app.core.ui.table;

import com.app.core.ui.KeyBindings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

public class RowPanel<E> extends ThemedPanel {
	private SelectionBase<E> selector;
	private TableCellRenderer renderer;
	private E value;

	public RowPanel(SelectionBase<E> selector) {
		this.selector=selector;
		// The selector's table must already exist, since the colours come from it.
		ExpandableTable<E> table=selector.getTable();
		setBackground(table.getSelectionBackground());
		setForeground(table.getSelectionForeground());
		createRenderer();
		buildLayout();
		installFocusListener();
		installKeyBindings();
	}

	protected JComponent createEditor() {
		return null;
	}

	protected int getLeftInset() {
		return 1;
	}

	protected int getRightInset() {
		return 1;
	}

	public void bind(E item) {
		this.value=item;
		if (item != null) {
			refresh();
		}
	}

	public void release() {
	}

	protected E getValue() {
		return this.value;
	}

	protected void refresh() {
		updateRenderer();
	}

	protected void updateRenderer() {
		// The renderer is configured as row 0, column 0, selected and unfocused. Its component is
		// the one added to the layout, so this call updates what the panel shows.
		this.renderer.getTableCellRendererComponent(this.selector.getTable(), this.value, true, false, 0, 0);
		((JComponent)this.renderer).setBorder(null);
	}

	protected void createRenderer() {
		this.renderer=this.selector.createCellRenderer();
	}

	protected void buildLayout() {
		setLayout(new BorderLayout());
		add((JComponent)this.renderer,"North");
		JComponent editor=createEditor();
		if (editor != null) {
			editor.setBorder(BorderFactory.createEmptyBorder(1, getLeftInset(), 1, getRightInset()));
			add(editor, "Center");
		}
		setBorder(BorderFactory.createEmptyBorder(1,1,2,1));
	}

	protected void installFocusListener() {
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent event) {
				// Focus landing on the panel itself is passed to the next component in traversal
				// order, so a focus request on the panel moves on from it.
				RowPanel.this.transferFocus();
			}
		});
	}

	protected void installKeyBindings() {
		// Escape returns the focus to the table
		KeyBindings.registerAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, this, this, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				RowPanel.this.selector.getTable().requestFocus();
			}
		},KeyEvent.VK_ESCAPE, 0);
	}

	protected SelectionBase<E> getSelector() {
		return this.selector;
	}

	protected void refreshRow() {
		// Release runs first, so a subclass can commit its changes before the renderer and the
		// selected cell are repainted.
		release();
		updateRenderer();
		ExpandableTable<E> table=this.getSelector().getTable();
		table.repaint(table.getCellRect(table.getSelectedRow(),table.getSelectedColumn(),true));
	}
}
