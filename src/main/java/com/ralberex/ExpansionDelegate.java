/*
 * Tracks the cell under the pointer. When that cell changes, it hides the popup and, if the new
 * cell's renderer is cut off, restarts a one-shot timer; when the timer fires, showPopup checks
 * the cell again and opens the popup. exceedsBounds fills popupBounds and the popup's overflow
 * insets, so it must run before showAt and before Host translates events. Scrolling or resizing
 * re-runs the lookup from the pointer's stored screen position. The protected cell methods are the
 * per-component part that a subclass overrides.
 */
package com.ralberex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Hover expansion for the cells of a JTable: when the pointer rests on a cell whose renderer is
 * cut off as the condition asks, the whole cell is shown in a popup after the delay. Clicks and
 * wheel turns on the popup go to the table. ListExpansionDelegate does the same for a JList.
 * A cell is a Point with x = column and y = row.
 */
public class ExpansionDelegate implements ExpansionSupport {

  private final JComponent component;
  private final ExpansionPopup popup;
  private final Timer timer;
  private boolean expansionEnabled = true;
  private int expansionCondition = ExpansionSupport.CONDITION_BOUNDS_EXCEEDED;
  /**
   * Null when the pointer is on no cell; updateForLocation acts only when the cell under the
   * pointer differs from this one.
   */
  private Point hoverCell;
  /**
   * Kept in screen coordinates so relocate can map it back after the component has moved under a
   * pointer that stayed still.
   */
  private Point lastMousePoint;
  private Rectangle popupBounds;

  private JTable table;
  private TableCellSourceAdapter source;
  private TableExpansionPanel panel;

  /**
   * The other constructor installs the listeners first; they read table, source and panel only
   * when events arrive, after these assignments.
   */
  public ExpansionDelegate(JTable table) {
    this((JComponent) table);
    this.table = table;
    source = new TableCellSourceAdapter(table);
    panel = new TableExpansionPanel(source, false);
  }

  /**
   * A subclass passing another component leaves table, source and panel null, so it must override
   * every cell method that uses them.
   */
  ExpansionDelegate(JComponent component) {
    this.component = component;
    popup = new ExpansionPopup(new Host());
    timer = new Timer(0, e -> showPopup());
    timer.setRepeats(false);

    MouseAdapter mouse = new MouseAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        if (expansionEnabled) {
          lastMousePoint = new Point(e.getPoint());
          SwingUtilities.convertPointToScreen(lastMousePoint, component);
          updateForLocation(e.getPoint());
        }
      }

      @Override
      public void mouseDragged(MouseEvent e) {
        if (expansionEnabled) {
          // hoverCell is kept, so after the drag the popup stays hidden until the pointer reaches
          // another cell.
          timer.stop();
          hideExpansionPopup();
        }
      }

      @Override
      public void mouseExited(MouseEvent e) {
        if (expansionEnabled) {
          timer.stop();
          // An exit whose point is still inside the visible rect is the pointer going onto the
          // popup over the cell, so the hover state is kept.
          if (!component.getVisibleRect().contains(e.getPoint())) {
            hideExpansionPopup();
            hoverCell = null;
            lastMousePoint = null;
          }
        }
      }

      @Override
      public void mousePressed(MouseEvent e) {
        if (expansionEnabled && popup.isPopupVisible()) {
          popup.handleMousePressed();
        }
      }
    };
    component.addMouseListener(mouse);
    component.addMouseMotionListener(mouse);
    component.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        timer.stop();
        hideExpansionPopup();
      }
    });
    // scrolling moves the component under a resting pointer: look at the cell now under it
    component.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentMoved(ComponentEvent e) {
        relocate();
      }

      @Override
      public void componentResized(ComponentEvent e) {
        relocate();
      }
    });
  }

  /**
   * Clearing hoverCell makes the cell now under the pointer count as new; if the popup was up and
   * that cell is also cut off, it is shown at once instead of after the delay.
   */
  private void relocate() {
    if (!expansionEnabled)
      return;
    boolean shown = popup.isPopupVisible();
    hideExpansionPopup();
    hoverCell = null;
    if (lastMousePoint != null && component.isShowing()) {
      Point point = new Point(lastMousePoint);
      SwingUtilities.convertPointFromScreen(point, component);
      updateForLocation(point);
      if (shown && timer.isRunning()) {
        timer.stop();
        showPopup();
      }
    }
  }

  private void updateForLocation(Point point) {
    Point cell = cellAt(point);
    // True when the cell changed, including to or from null: moving inside cell (1, 3) does
    // nothing, while moving on to (2, 3) hides the popup and may restart the timer.
    if (cell == null ? hoverCell != null : !cell.equals(hoverCell)) {
      timer.stop();
      hideExpansionPopup();
      hoverCell = cell;
      if (cell != null && exceedsBounds())
        timer.restart();
    }
  }

  /** Works out the popup's bounds for the hover cell and tells whether the condition holds. */
  private boolean exceedsBounds() {
    Component renderer = getRendererComponent(hoverCell);
    if (renderer == null)
      return false;
    Rectangle cell = getCellBounds(hoverCell);
    Dimension size = renderer.getPreferredSize();
    // a renderer's border may be cut at the top and bottom (as tables do) without hiding content
    Insets border = renderer instanceof JComponent ? ((JComponent) renderer).getInsets() : new Insets(0, 0, 0, 0);
    // With preferred height 20, insets 1 and 1, and a cell 16 high, the content height 18 exceeds
    // 16 and the popup takes height 20; with a cell 18 high it keeps 18.
    boolean taller = size.height - border.top - border.bottom > cell.height;
    Rectangle needed = new Rectangle(cell.x, cell.y, Math.max(cell.width, size.width),
        taller ? size.height : cell.height);
    Rectangle shown = cell.intersection(component.getVisibleRect());
    // Per side, how far the needed area reaches past the visible part of the cell: a fully visible
    // cell at x 100, 80 wide, whose renderer wants 130, gives right 50 and left 0.
    Insets insets = new Insets(Math.max(0, shown.y - needed.y), Math.max(0, shown.x - needed.x),
        Math.max(0, needed.y + needed.height - shown.y - shown.height),
        Math.max(0, needed.x + needed.width - shown.x - shown.width));
    popup.setOverflowInsets(insets.top, insets.left, insets.bottom, insets.right);
    popupBounds = getPopupBounds(needed);
    return TreeExpansionHandler.exceedsBounds(insets, hoverCell.y, expansionCondition);
  }

  private void showPopup() {
    // Rechecks at firing time, since the table, the scroll position or the enabled flag may have
    // changed during the delay, and refreshes popupBounds.
    if (expansionEnabled && hoverCell != null && exceedsBounds())
      popup.showAt(popupBounds.x, popupBounds.y, popupBounds.width, popupBounds.height);
  }

  // ****************** per component: the table here, the list in ListExpansionDelegate

  protected Point cellAt(Point point) {
    int row = table.rowAtPoint(point), column = table.columnAtPoint(point);
    return row == -1 || column == -1 ? null : new Point(column, row);
  }

  /** The area the renderer gets when the component paints the cell. */
  protected Rectangle getCellBounds(Point cell) {
    return table.getCellRect(cell.y, cell.x, false);
  }

  protected Component getRendererComponent(Point cell) {
    if (table.isEditing() && table.getEditingRow() == cell.y && table.getEditingColumn() == cell.x)
      return null;
    // source is shared with panel, so setting row and column here also picks the cell the popup
    // paints.
    source.row = cell.y;
    source.column = cell.x;
    return source.getRendererComponent();
  }

  /** The table popup frames the cell with its grid lines (see TableExpansionPanel). */
  protected Rectangle getPopupBounds(Rectangle needed) {
    int colMargin = table.getColumnModel().getColumnMargin(), rowMargin = table.getRowMargin();
    // With both margins 1, a needed area of 100 by 16 at (50, 32) gives a popup of 103 by 18 at
    // (49, 31), one pixel beyond the needed area on the left and top.
    panel.cellSize = new Dimension(needed.width + colMargin + 2, needed.height + rowMargin + 1);
    return new Rectangle(needed.x - 1 - colMargin / 2, needed.y - 1 - rowMargin / 2, panel.cellSize.width,
        panel.cellSize.height);
  }

  /**
   * The same panel serves every cell; which cell it paints is set through source.
   */
  protected Component getPopupComponent(Point cell) {
    return panel;
  }

  // *************** ExpansionSupport

  @Override
  public void setDelay(int delay) {
    timer.setInitialDelay(delay);
  }

  @Override
  public void setExpansionEnabled(boolean enable) {
    expansionEnabled = enable;
    if (!enable) {
      timer.stop();
      hideExpansionPopup();
    }
  }

  @Override
  public boolean isExpansionEnabled() {
    return expansionEnabled;
  }

  @Override
  public void setExpansionCondition(int condition) {
    expansionCondition = condition;
  }

  @Override
  public int getExpansionCondition() {
    return expansionCondition;
  }

  @Override
  public void hideExpansionPopup() {
    popup.hidePopup();
  }

  private class Host implements PopupHost {
    @Override
    public Component getComponent() {
      return hoverCell == null ? null : getPopupComponent(hoverCell);
    }

    @Override
    public void dispatchMouseEvent(MouseEvent e) {
      // popup coordinates start at the popup's origin in the component
      e.translatePoint(popupBounds.x, popupBounds.y);
      if (e.getID() == MouseEvent.MOUSE_ENTERED)
        return;
      if (e.getID() == MouseEvent.MOUSE_EXITED && component.getVisibleRect().contains(e.getPoint()))
        return;
      // A move past the visible rect becomes an exit, which the mouseExited handler answers by
      // hiding the popup and clearing the hover state.
      if (e.getID() == MouseEvent.MOUSE_MOVED && !component.getVisibleRect().contains(e.getPoint())) {
        e = new MouseEvent(e.getComponent(), MouseEvent.MOUSE_EXITED, e.getWhen(), e.getModifiersEx(), e.getX(),
            e.getY(), e.getClickCount(), false);
      }
      // Wheel events are copied as wheel events so the scroll type and amount reach the component.
      if (e instanceof MouseWheelEvent)
        component.dispatchEvent(new TargetedWheelEvent((MouseWheelEvent) e, component));
      else
        component.dispatchEvent(new TargetedMouseEvent(e, component));
    }

    @Override
    public JComponent getOwner() {
      return component;
    }

    @Override
    public JComponent getAuxiliaryComponent() {
      return null;
    }
  }

  /** The table cell that the expansion panel paints. */
  static class TableCellSourceAdapter {
    private final JTable table;
    int row, column;

    TableCellSourceAdapter(JTable table) {
      this.table = table;
    }

    JTable getTable() {
      return table;
    }

    Component getRendererComponent() {
      return table.prepareRenderer(table.getCellRenderer(row, column), row, column);
    }
  }
}
