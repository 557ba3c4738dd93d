package com.ralberex;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JList;

/** Hover expansion for the cells of a JList; see ExpansionDelegate. */
public class ListExpansionDelegate extends ExpansionDelegate {

  private final JList list;
  public ListExpansionDelegate(JList list) {
    super(list);
    this.list = list;
  }

  @Override
  protected Point cellAt(Point point) {
    int index = list.locationToIndex(point);
    // Points below the last entry still map to the nearest index, so the contains test drops them.
    // The column is always 0.
    return index != -1 && list.getCellBounds(index, index).contains(point) ? new Point(0, index) : null;
  }

  /** A list cell is as wide as the widest entry: the entry's own content is only as wide as its renderer. */
  @Override
  protected Rectangle getCellBounds(Point cell) {
    Rectangle bounds = list.getCellBounds(cell.y, cell.y);
    // A list 300 wide with an entry preferring 120 gives a cell 120 wide, so only entries wider
    // than the list overflow.
    bounds.width = Math.min(bounds.width, getRendererComponent(cell).getPreferredSize().width);
    return bounds;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected Component getRendererComponent(Point cell) {
    int index = cell.y;
    boolean focus = list.hasFocus() && list.getLeadSelectionIndex() == index;
    return list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index),
        index, list.isSelectedIndex(index), focus);
  }

  @Override
  protected Rectangle getPopupBounds(Rectangle needed) {
    // No grid frame in a list: the popup covers exactly the needed area.
    return needed;
  }

  @Override
  protected Component getPopupComponent(Point cell) {
    return getRendererComponent(cell);
  }
}
