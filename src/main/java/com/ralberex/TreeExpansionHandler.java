/*
 * Watches the pointer over a JTree and remembers the hovered row. It measures how far that row's
 * rendered cell reaches past the tree's visible rectangle. When the overflow meets the expansion
 * condition, a one-shot timer shows an ExpansionPopup that draws the renderer component at the
 * row's position. Key presses, drags, hiding the tree and leaving the tree cancel the timer or
 * popup. Mouse events arriving from the popup are shifted back into tree coordinates and
 * re-dispatched to the tree. hoverRow, popupInsets and popupSize are shared state:
 * updatePopupInsets must run before showPopup, because showPopup reads the size and insets it
 * computes.
 */
package com.ralberex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeExpansionHandler implements ExpansionSupport {

  private JTree tree;
  private boolean expansionEnabled = true;
  private int expansionCondition = ExpansionSupport.CONDITION_BOUNDS_EXCEEDED;
  /**
   * -1 means no row is hovered. This matches what getRowForLocation returns for empty space.
   */
  private int hoverRow = -1;
  /**
   * Stored in screen coordinates, so it can be mapped back into the tree after the tree moves. It
   * is null when no pointer position is known.
   */
  private Point lastMousePoint;
  private Timer expandTimer;

  private ExpansionPopup popup;

  /* Cached popup geometry */
  private Dimension popupSize;
  /**
   * Holds the pixels by which the renderer's extent passes the visible rect on each side. The
   * object is reused and overwritten in place.
   */
  private Insets popupInsets = new Insets(0, 0, 0, 0);

  public TreeExpansionHandler(JTree tree) {
    this.tree = tree;
    initListeners();
  }

  private void initListeners() {
    TreePopupHost host = new TreePopupHost();
    popup = new ExpansionPopup(host);

    // The delay is 0 until setDelay is called. Because the timer does not repeat, each restart
    // fires exactly once.
    expandTimer = new Timer(0, new ExpandTimerListener());
    expandTimer.setRepeats(false);

    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseExited(MouseEvent e) {
        if (expansionEnabled) {
          expandTimer.stop();
          // only reset when the pointer really left the visible area of the tree
          if (!tree.getVisibleRect().contains(e.getPoint())) {
            resetState();
          }
        }
      }

      @Override
      public void mousePressed(MouseEvent e) {
        if (expansionEnabled && popup != null && popup.isPopupVisible()) {
          popup.handleMousePressed();
        }
      }
    });

    tree.addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        if (expansionEnabled) {
          // The point is copied first because convertPointToScreen changes its argument.
          Point cursor = new Point(e.getPoint());
          SwingUtilities.convertPointToScreen(cursor, tree);
          TreeExpansionHandler.this.lastMousePoint = cursor;

          int x = e.getX(), y = e.getY();
          int row = tree.getRowForLocation(x, y);

          // Example with hoverRow 3. Moving within row 3 leaves both checks false. Moving to row 4
          // hides, stops, sets 4, recomputes the overflow and may restart the timer. Moving onto
          // empty space (-1) hides, and the else branch sets hoverRow to -1.
          if (isRowChanged(row, x, y)) {
            hideExpansionPopup();
            expandTimer.stop();
          }

          if (isNewRow(row, x, y)) {
            setHoverRow(row, x, y);
            updatePopupInsets();
            // restart rather than start, so the full delay counts from entering the new row.
            if (exceedsBounds(popupInsets, hoverRow, expansionCondition))
              expandTimer.restart();
          } else {
            setHoverRow(row, x, y);
          }
        }
      }

      @Override
      public void mouseDragged(MouseEvent e) {
        if (expansionEnabled) {
          hideExpansionPopup();
          expandTimer.stop();
        }
      }
    });

    tree.addHierarchyListener(new HierarchyListener() {
      @Override
      public void hierarchyChanged(HierarchyEvent e) {
        if (expansionEnabled && e.getChanged() == tree) {
          long flag = e.getChangeFlags();
          // Only the change to not-showing matters here. The tree becoming visible again needs
          // nothing.
          if ((flag & HierarchyEvent.SHOWING_CHANGED) != 0L && !tree.isShowing()) {
            expandTimer.stop();
            hideExpansionPopup();
            lastMousePoint = null;
          }
        }
      }
    });

    tree.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (expansionEnabled) {
          hideExpansionPopup();
          expandTimer.stop();
        }
      }
    });

    // re-evaluate the popup for the last pointer location when the tree moves
    // or is resized
    tree.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        if (expansionEnabled) {
          // lastMousePoint is null after an exit, a hierarchy hide or resetState, so there is no
          // location to re-check.
          if (lastMousePoint == null) {
            hideExpansionPopup();
          } else {
            // The stored point is copied because convertPointFromScreen changes its argument.
            Point point = new Point(lastMousePoint);
            SwingUtilities.convertPointFromScreen(point, tree);
            updateForLocation(point.x, point.y);
          }
        }
      }

      @Override
      public void componentMoved(ComponentEvent e) {
        if (expansionEnabled) {
          if (lastMousePoint == null) {
            hideExpansionPopup();
          } else {
            Point point = new Point(lastMousePoint);
            SwingUtilities.convertPointFromScreen(point, tree);
            updateForLocation(point.x, point.y);
          }
        }
      }
    });

  }

  // ****************** timer listener -- shows the popup when the delay
  // expired ****************************
  private class ExpandTimerListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      hideExpansionPopup();
      showPopup();
    }
  }

  // ****************** helper method for derived class
  // ********************************
  protected JTree getTree() {
    return tree;
  }

  /**
   * The x and y parameters are ignored here; they are kept for overriding subclasses. Row -1 is
   * never new.
   */
  protected boolean isNewRow(int row, int x, int y) {
    return (row == -1 || row == hoverRow) ? false : true;
  }

  protected boolean isRowChanged(int row, int x, int y) {
    // This returns true for any differing row, and also whenever row is -1, even if hoverRow is
    // already -1.
    return (hoverRow == row && row != -1) ? false : true;
  }

  protected void setHoverRow(int row, int x, int y) {
    hoverRow = row;
  }

  protected void resetState() {
    hideExpansionPopup();
    hoverRow = -1;
    lastMousePoint = null;
  }

  // *************** Expansion Setters/getters
  // ***************************************
  @Override
  public void setExpansionEnabled(boolean enable) {
    expansionEnabled = enable;
    // Only the popup is hidden. The listeners stay attached and each checks the flag.
    if (!expansionEnabled) {
      popup.hidePopup();
    }
  }

  @Override
  public boolean isExpansionEnabled() {
    return expansionEnabled;
  }

  @Override
  public int getExpansionCondition() {
    return expansionCondition;
  }

  @Override
  public void setExpansionCondition(int condition) {
    // The value is not validated. Any value other than 1 or 2 acts like CONDITION_BOUNDS_EXCEEDED
    // in exceedsBounds.
    this.expansionCondition = condition;
  }

  @Override
  public void setDelay(int delay) {
    // Because the timer does not repeat, the initial delay is the whole wait before the popup
    // appears.
    expandTimer.setInitialDelay(delay);
  }

  @Override
  public void hideExpansionPopup() {
    if (popup != null && popup.isPopupVisible())
      popup.hidePopup();
  }

  // **************** Data getters for customization
  // ************************************
  protected Component getRendererComponent() {
    TreePath path = tree.getPathForRow(hoverRow);

    // There is no popup for row -1, where getPathForRow gives null, or for the row currently being
    // edited.
    if (path == null || path.equals(tree.getEditingPath()))
      return null;

    Object node = path.getLastPathComponent();

    // Node values that are not TreeNodes are rendered as leaves.
    boolean isLeaf = (node instanceof TreeNode ? ((TreeNode) node).isLeaf() : true);
    boolean isSelected = tree.isPathSelected(path);
    boolean isExpanded = tree.isExpanded(path);
    // The focus look is drawn only when the tree has focus and the hovered row is the lead
    // selection row.
    boolean hasFocus = tree.hasFocus() && (hoverRow == tree.getLeadSelectionRow());

    return tree.getCellRenderer().getTreeCellRendererComponent(tree, /* value */
    node, /* selected */
    isSelected, /* expanded */
    isExpanded, /* leaf */
    isLeaf, /* row */
    hoverRow, /* hasFocus */
    hasFocus);
  }

  protected boolean isHoverRowSelected() {
    TreePath path = tree.getPathForRow(hoverRow);

    if (path == null)
      return false;

    return tree.isPathSelected(path);
  }

  //****************************** event dispatcher
  //***********************************************
  // Events coming from the popup are moved into tree coordinates and
  // retargeted to the tree.
  private void translateEvent(MouseEvent e) {
    if (hoverRow != -1) {
      // The popup's coordinates start at the row origin. For example, a click at (5,3) over a row
      // at (40,80) becomes (45,83).
      Rectangle rect = this.getRowBounds();
      e.translatePoint(rect.x, rect.y);
    }
    e.setSource(tree);
  }

  void dispatchMouseEvent(MouseEvent e) {
    // Events whose component is already the tree are left alone, so the tree's own events are not
    // dispatched back to it.
    if (e.getComponent() == tree) {
      return;
    }

    translateEvent(e);

    // Enter events from the popup are dropped. An exit whose point still lies inside the tree's
    // visible rect is dropped too, because the pointer is still over the tree.
    if (e.getID() == MouseEvent.MOUSE_ENTERED)
      return;
    if (e.getID() == MouseEvent.MOUSE_EXITED && tree.getVisibleRect().contains(e.getPoint()))
      return;
    // moving outside the visible area of the tree is delivered as an exit
    if (e.getID() == MouseEvent.MOUSE_MOVED && !tree.getVisibleRect().contains(e.getPoint())) {
      // The new event keeps the position, time, modifiers and click count. Only the ID changes, to
      // MOUSE_EXITED.
      e = new MouseEvent(e.getComponent(), MouseEvent.MOUSE_EXITED, e.getWhen(), e.getModifiers(), e.getX(), e.getY(),
          e.getClickCount(), false);
    }

    // Wheel events are wrapped as TargetedWheelEvent and all other events as TargetedMouseEvent,
    // both aimed at the tree.
    if (e instanceof MouseWheelEvent)
      tree.dispatchEvent(new TargetedWheelEvent((MouseWheelEvent) e, tree));
    else
      tree.dispatchEvent(new TargetedMouseEvent(e, tree));

  }

  /**
   * Called after the tree moves or resizes, with the last pointer position mapped into tree
   * coordinates.
   */
  private void updateForLocation(int x, int y) {
    int row = tree.getRowForLocation(x, y);
    if (row == -1) {
      hideExpansionPopup();
      expandTimer.stop();
      setHoverRow(row, x, y);
      return;
    }

    setHoverRow(row, x, y);
    updatePopupInsets();

    if (exceedsBounds(popupInsets, hoverRow, expansionCondition)) {
      // A popup that is already open is re-shown at once at the new row position, without waiting.
      if (popup.isPopupVisible()) {
        hideExpansionPopup();
        showPopup();
      } else {
        // A running timer is left alone, so the pending delay is not extended.
        if (!expandTimer.isRunning())
          expandTimer.restart();
      }
    } else {
      if (popup.isPopupVisible()) {
        hideExpansionPopup();
      }
    }
  }

  private void showPopup() {
    // calculate popup position & height
    popup.setOverflowInsets(popupInsets.top, popupInsets.left, popupInsets.bottom,
        popupInsets.right);

    // All insets are zero, so the origin equals the row bounds.
    Insets insets = new Insets(0, 0, 0, 0);

    Rectangle rect = getRowBounds();

    int originX = rect.x - insets.left;

    // Example: a row 20 high with a popup 16 high gives originY = rect.y + 2. Because
    // updatePopupInsets sets the popup height to the row height, the usual result is rect.y.
    int originY = (popupSize.height < rect.height) ? (rect.height - popupSize.height) / 2 + rect.y - insets.top : rect.y
        - insets.top;

    popup.showAt(originX, originY, popupSize.width, popupSize.height);

  }

  /**
   * Example: insets right 12, all others 0, give true for horizontal and for the combined
   * condition. Adding top 4 makes horizontal false, while vertical and combined are true.
   */
  protected static boolean exceedsBounds(Insets popupInsets, int hoverRow, int expansionCondition) {
    if (expansionCondition == ExpansionSupport.CONDITION_HORIZONTAL_BOUNDS_EXCEEDED) {
      return ((popupInsets.left > 0 || popupInsets.right > 0) && (popupInsets.top == 0 && popupInsets.bottom == 0));
    } else if (expansionCondition == ExpansionSupport.CONDITION_VERTICAL_BOUNDS_EXCEEDED) {
      return popupInsets.top > 0 || popupInsets.bottom > 0;
    } else {
      return (popupInsets.left > 0 || popupInsets.right > 0 || popupInsets.top > 0 || popupInsets.bottom > 0);
    }
  }

  private void updatePopupInsets() {
    Rectangle visible = getVisibleRect();
    Rectangle rectRowbound = getRowBounds();
    Component renderer = this.getRendererComponent();
    if (renderer == null) {
      popupInsets.top = popupInsets.left = popupInsets.bottom = popupInsets.right = 0;
    } else {
      // Invalidating makes getPreferredSize reflect the value just given to the renderer.
      renderer.invalidate();
      // The width is the renderer's preferred width and the height is the row height. Vertical
      // overflow therefore comes only from a row that is partly scrolled out of view.
      popupSize = new Dimension(renderer.getPreferredSize().width, rectRowbound.height);
      popupInsets.left = Math.max(0, visible.x - rectRowbound.x);
      // Example: visible x 0, width 200, row x 40 and preferred width 190 give right = 40 - 0 +
      // 190 - 200 = 30.
      popupInsets.right = Math.max(0, rectRowbound.x - visible.x + popupSize.width - visible.width);
      popupInsets.top = Math.max(0, visible.y - rectRowbound.y);
      popupInsets.bottom = Math.max(0, rectRowbound.y - visible.y + popupSize.height - visible.height);
    }
  }

  protected Rectangle getVisibleRect() {
    return tree.getVisibleRect();
  }

  protected Rectangle getRowBounds() {
    return tree.getPathBounds(tree.getPathForRow(hoverRow));
  }

  /**
   * Returns null here. It is passed to the popup through TreePopupHost, and subclasses can supply
   * a component.
   */
  protected JComponent getAuxiliaryComponent() {
    return null;
  }

  /**
   * Adapts this handler to the popup. It supplies the current renderer component, the tree as
   * owner, and a route back for mouse events.
   */
  class TreePopupHost implements PopupHost {
    @Override
    public Component getComponent() {
      return getRendererComponent();
    }

    @Override
    public void dispatchMouseEvent(MouseEvent e) {
      TreeExpansionHandler.this.dispatchMouseEvent(e);
    }

    @Override
    public JComponent getOwner() {
      return tree;
    }

    @Override
    public JComponent getAuxiliaryComponent() {
      return TreeExpansionHandler.this.getAuxiliaryComponent();
    }

  }

}
