/*
 * Keeps the elements in a DefaultListModel shown by a JList, with four buttons and four popup menu
 * items that share one actionPerformed handler. Each selection change calls updateActions, which
 * enables Remove, Up and Down only where they can act. Removing and moving change the model,
 * restore a selection, call the markModified hook and refresh the actions; addNewElement is left
 * to the subclass.
 */
package com.toolkit.gui.swing;

import com.app.common.ui.menu.MenuBuilder;
import com.ui.swing.common.ComponentUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionListener;

/**
 * An editable, ordered list with Add, Remove, Up and Down buttons and the same actions in a popup
 * menu. Subclasses create the new elements and say how to render them.
 */
public abstract class ListEditor<E> extends JPanel implements ActionListener {

	private final DefaultListModel<E> model = new DefaultListModel<>();
	private final JList<E> list = new JList<>(model);
	private final JPopupMenu popupMenu = new JPopupMenu();

	private JButton addButton;
	private JButton removeButton;
	private JButton moveUpButton;
	private JButton moveDownButton;
	private JMenuItem addItem;
	private JMenuItem removeItem;
	private JMenuItem moveUpItem;
	private JMenuItem moveDownItem;

	/** The owner is the component that the editor sits in. */
	@SuppressWarnings("unchecked")
	public ListEditor(Component owner) {
		super(new BorderLayout(5, 0));
		// createCellRenderer and getElementName run during this constructor, before any subclass
		// field initialisers, so their overrides must not rely on subclass fields.
		list.setCellRenderer((ListCellRenderer<? super E>)createCellRenderer());
		addButton = new JButton("Add...");
		removeButton = new JButton("Remove");
		moveUpButton = new JButton("Up");
		moveDownButton = new JButton("Down");
		addButton.setToolTipText("Add a " + getElementName(false));
		removeButton.setToolTipText("Remove the selected " + getElementName(true));
		// The menu items must exist before buildPopupMenu and registerListeners use them.
		createMenuItems();
		MenuBuilder menuBuilder = new MenuBuilder();
		buildPopupMenu(menuBuilder);
		menuBuilder.populate(popupMenu);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(createButtonBox(), BorderLayout.EAST);
		registerListeners();
		// Sets the initial enabled state, so with an empty list Remove, Up and Down start
		// disabled.
		updateActions();
	}

	protected abstract ListCellRenderer createCellRenderer();

	protected abstract void addNewElement();

	protected void createMenuItems() {
		addItem = new JMenuItem("Add...");
		removeItem = new JMenuItem("Remove");
		moveUpItem = new JMenuItem("Move Up");
		moveDownItem = new JMenuItem("Move Down");
	}

	protected void buildPopupMenu(MenuBuilder menuBuilder) {
		menuBuilder.addItem(addItem, MenuBuilder.DEFAULT_GROUP);
		menuBuilder.addItem(removeItem, MenuBuilder.DEFAULT_GROUP);
		menuBuilder.addSeparator(MenuBuilder.DEFAULT_GROUP);
		menuBuilder.addItem(moveUpItem, MenuBuilder.DEFAULT_GROUP);
		menuBuilder.addItem(moveDownItem, MenuBuilder.DEFAULT_GROUP);
	}

	protected void registerListeners() {
		for (JButton button : new JButton[] {addButton, removeButton, moveUpButton, moveDownButton}) {
			button.addActionListener(this);
		}
		for (JMenuItem item : new JMenuItem[] {addItem, removeItem, moveUpItem, moveDownItem}) {
			item.addActionListener(this);
		}
		list.addListSelectionListener(e -> updateActions());
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
	}

	/** The name of one element, or of several, for texts such as tooltips. */
	protected String getElementName(boolean plural) {
		return plural ? "entries" : "entry";
	}

	/** Called on every change that the user makes to the list. */
	public void markModified() {
	}

	/** Vertical: Add and Remove, then Up and Down. */
	protected Box createButtonBox() {
		Box box = ComponentUtil.createBox(new Component[] {addButton, removeButton, moveUpButton, moveDownButton}, 5);
		box.add(Box.createVerticalStrut(5));
		return box;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// Buttons and menu items are told apart by identity, so each pair triggers the same
		// action.
		if (source == addButton || source == addItem) {
			addNewElement();
		} else if (source == removeButton || source == removeItem) {
			removeSelected();
		} else if (source == moveUpButton || source == moveUpItem) {
			moveSelected(-1);
		} else if (source == moveDownButton || source == moveDownItem) {
			moveSelected(1);
		}
	}

	public int[] getSelectedIndices() {
		return list.getSelectedIndices();
	}

	/** A copy of the elements in their order. */
	public List<E> getElements() {
		return Collections.list(model.elements());
	}

	public void addElement(E element) {
		model.addElement(element);
		// Selecting the new last element fires the selection listener, which refreshes the
		// actions; markModified is not called here.
		list.setSelectedIndex(model.size() - 1);
	}

	@SuppressWarnings("unchecked")
	public void loadEntries(List<?> entries) {
		model.clear();
		for (Object entry : entries) {
			model.addElement((E)entry);
		}
		updateActions();
	}

	/** Replaces the target's contents with the elements. */
	@SuppressWarnings("unchecked")
	public void storeEntries(List target) {
		target.clear();
		target.addAll(getElements());
	}

	public int getEntryCount() {
		return model.size();
	}

	public void focusList() {
		list.requestFocusInWindow();
	}

	public JList<E> getListComponent() {
		return list;
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		list.addListSelectionListener(listener);
	}

	public void updateActions() {
		// JList returns the selected indices in ascending order, so the first and last entries
		// bound the selection. Example: with five elements and rows 0 and 2 selected, Up is
		// disabled and Down is enabled because 2 is below 4.
		int[] selected = list.getSelectedIndices();
		boolean any = selected.length > 0;
		boolean up = any && selected[0] > 0;
		boolean down = any && selected[selected.length - 1] < model.size() - 1;
		removeButton.setEnabled(any);
		removeItem.setEnabled(any);
		moveUpButton.setEnabled(up);
		moveUpItem.setEnabled(up);
		moveDownButton.setEnabled(down);
		moveDownItem.setEnabled(down);
	}

	public JButton getAddButton() {
		return addButton;
	}

	public JButton getRemoveButton() {
		return removeButton;
	}

	public JButton getMoveUpButton() {
		return moveUpButton;
	}

	public JButton getMoveDownButton() {
		return moveDownButton;
	}

	private void removeSelected() {
		int[] selected = list.getSelectedIndices();
		if (selected.length == 0) {
			return;
		}
		// Removing from the highest index down keeps the lower indices still to be removed valid.
		for (int i = selected.length - 1; i >= 0; i--) {
			model.remove(selected[i]);
		}
		if (model.size() > 0) {
			// Selects the element now at the first removed position, or the last element if that
			// position is past the end; for example, removing rows 3 and 4 of five selects row 2.
			list.setSelectedIndex(Math.min(selected[0], model.size() - 1));
		}
		markModified();
		updateActions();
	}

	/** Moves each selected element one place up (-1) or down (1). */
	private void moveSelected(int direction) {
		int[] selected = list.getSelectedIndices();
		// The selection moves as a block, so nothing moves if its first element would pass the top
		// or its last element would pass the bottom.
		if (selected.length == 0 || selected[0] + direction < 0 || selected[selected.length - 1] + direction >= model.size()) {
			return;
		}
		for (int i = 0; i < selected.length; i++) {
			// Moving up works from the lowest index and moving down from the highest, so an
			// element never lands on a selected one that is still to be moved. Example: moving
			// rows 1 and 2 down takes row 2 to 3 first, then row 1 to 2.
			int index = selected[direction < 0 ? i : selected.length - 1 - i];
			model.add(index + direction, model.remove(index));
		}
		for (int i = 0; i < selected.length; i++) {
			selected[i] += direction;
		}
		list.setSelectedIndices(selected);
		markModified();
		updateActions();
	}

	private void showPopup(MouseEvent e) {
		// Both press and release call this, because the popup trigger comes on press on some
		// platforms and on release on others.
		if (e.isPopupTrigger()) {
			int index = list.locationToIndex(e.getPoint());
			// Right-clicking an unselected row selects just that row, while a selected row keeps a
			// multiple selection so that the popup acts on all of it.
			if (index >= 0 && !list.isSelectedIndex(index)) {
				list.setSelectedIndex(index);
			}
			popupMenu.show(list, e.getX(), e.getY());
		}
	}
}
