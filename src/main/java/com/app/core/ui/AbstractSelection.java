package com.app.core.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

/**
 * Panel that owns a list of items and shows them in a scrollable view built by the subclass;
 * edits of the items are reported through itemsChanged and the "itemsChanged" property.
 */
public abstract class AbstractSelection<E> extends JPanel {
	/**
	 * The list order is the row order. addItem reports a new item at the last index.
	 */
	private final List<E> items=new ArrayList<E>();
	private boolean changed;

	/**
	 * Builds the components, then installs the listeners.
	 */
	public AbstractSelection(Component view) {
		super(new BorderLayout());
		// This runs during construction, before subclass fields are initialized. Overrides of
		// getView and these hooks must not rely on those fields.
		createComponents();
		installListeners();
	}

	protected abstract void fireDataChanged();
	protected abstract JComponent getView();
	protected abstract int getSelectedIndex();
	protected abstract void selectIndex(int index);
	protected abstract int[] getSelectedIndices();
	protected abstract void selectRow(int row,boolean single);
	protected abstract void fireRowRemoved(int row);
	protected abstract void fireRowInserted(E item,int index);
	protected abstract int rowAtPoint(Point point);

	protected List<E> getItems() {
		return this.items;
	}

	public void addItem(E item) {
		this.items.add(item);
		// The index is the new last position, taken after the add.
		fireRowInserted(item,this.items.size()-1);
	}

	/**
	 * Called when a shown item was edited; marks the items changed and repaints the view.
	 */
	public void itemsChanged() {
		// The property fires only on the first change, because later calls have old and new both
		// true.
		boolean old=this.changed;
		this.changed=true;
		getView().repaint();
		firePropertyChange("itemsChanged",old,true);
	}

	/**
	 * Stays true once set, since nothing here clears it.
	 */
	public boolean isItemsChanged() {
		return this.changed;
	}

	/**
	 * Selection changes of the view reach the subclass here.
	 */
	public void valueChanged(ListSelectionEvent event) {
	}

	protected void configureScrollPane(JScrollPane scrollPane) {
	}

	protected void createComponents() {
		JScrollPane scrollPane=new JScrollPane(getView());
		// The hook runs before the scroll pane is added.
		configureScrollPane(scrollPane);
		add(scrollPane,BorderLayout.CENTER);
	}

	protected void installListeners() {
	}
}
