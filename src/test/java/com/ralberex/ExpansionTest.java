/*
 * Checks hover expansion on a tree, a list and a table, each placed in a small scroll pane so
 * their content is cut off. Mouse moves are dispatched straight to the component on the event
 * thread, the test sleeps past the popup delay, and popup then searches all windows for the
 * popup's content component. Input dispatched to that content is checked against the selection and
 * scrolling of the component under it.
 */
package com.ralberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.After;
import org.junit.Test;

/** Hover expansion: popup after the delay, input handed to the component, the condition. */
public class ExpansionTest {

  /**
   * Set by show and disposed after each test.
   */
  private JFrame frame;

  @After
  public void close() throws Exception {
    SwingUtilities.invokeAndWait(() -> frame.dispose());
  }

  private void show(JComponent view) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      frame = new JFrame();
      JScrollPane scroll = new JScrollPane(view);
      // 150 by 100 is narrower than the long texts, so their rows are cut off.
      scroll.setPreferredSize(new java.awt.Dimension(150, 100));
      frame.add(scroll);
      frame.pack();
      frame.setVisible(true);
    });
  }

  private static void moveTo(JComponent c, int x, int y) {
    // dispatchEvent delivers the move at once, not through the event queue; the callers run it on
    // the event thread.
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
  }

  /** The popup's content component, or null when no expansion popup is showing. */
  private static Component popup() throws Exception {
    // The array carries the result out of the lambda, and the first window with a match wins.
    Component[] found = new Component[1];
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        found[0] = found[0] != null ? found[0] : find(w);
      }
    });
    return found[0];
  }

  private static Component find(Container c) {
    for (Component k : c.getComponents()) {
      // Matched by class name, and only while showing, so a hidden popup does not count.
      if (k.isShowing() && k.getClass().getName().equals("com.ralberex.ExpansionPopup$Content"))
        return k;
      Component inner = k instanceof Container ? find((Container) k) : null;
      if (inner != null)
        return inner;
    }
    return null;
  }

  @Test
  public void treePopupShowsCutOffRowAfterDelayAndPassesInputOn() throws Exception {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    for (int i = 0; i < 30; i++)
      root.add(new DefaultMutableTreeNode("node " + i + " with a name far too long for the narrow tree"));
    ExpandableTree tree = new ExpandableTree(new DefaultTreeModel(root));
    tree.setDelay(300);
    show(tree);
    Rectangle row = tree.getRowBounds(2);
    SwingUtilities.invokeAndWait(() -> {
      moveTo(tree, row.x + 10, row.y + 2);
      // Checked in the same event-thread task as the move, so nothing can appear between them.
      assertNull(find(frame.getLayeredPane()));
    });
    Thread.sleep(100);
    assertNull("not before the delay", popup());
    // 100 ms plus 600 ms is well past the 300 ms delay.
    Thread.sleep(600);
    Component content = popup();
    assertNotNull(content);

    // A press and release at 5,5 in the popup must select row 2 beneath it, so clicks are
    // forwarded to the tree.
    SwingUtilities.invokeAndWait(() -> {
      for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
        content.dispatchEvent(new MouseEvent(content, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
            5, 5, 1, false, MouseEvent.BUTTON1));
    });
    assertEquals(2, tree.getLeadSelectionRow());

    // Three wheel units must scroll the tree's view down from the top.
    SwingUtilities.invokeAndWait(() -> content.dispatchEvent(new MouseWheelEvent(content, MouseEvent.MOUSE_WHEEL,
        System.currentTimeMillis(), 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 2)));
    assertTrue("the wheel scrolls the tree", tree.getVisibleRect().y > 0);
  }

  @Test
  public void listPopupOnlyForTheCutOffEntry() throws Exception {
    // With no delay, only entry 0 is wider than the view; "beta" fits and gets no popup.
    ExpansionList list = new ExpansionList(new Object[] {"an entry much wider than the narrow list view", "beta"});
    list.setDelay(0);
    show(list);
    // Going from index 1 to 0 checks the narrow entry before any popup has been shown.
    for (int index = 1; index >= 0; index--) {
      Rectangle cell = list.getCellBounds(index, index);
      SwingUtilities.invokeAndWait(() -> moveTo(list, cell.x + 2, cell.y + 2));
      Thread.sleep(150);
      assertEquals("entry " + index, index == 0, popup() != null);
    }
  }

  @Test
  public void tablePopupFollowsConditionAndSwitch() throws Exception {
    JTable table = new JTable(new Object[][] {{"short"}, {"a text much wider than the only column of the table"},
        {"<html>two<br>lines</html>"}}, new Object[] {"c"});
    ExpansionDelegate expansion = new ExpansionDelegate(table);
    expansion.setDelay(0);
    show(table);
    // {condition, enabled} -> popup expected over rows 0, 1 (too wide), 2 (too tall)
    Object[][] cases = {{1, true, false, true, false}, {2, true, false, false, true}, {3, true, false, true, true},
        {3, false, false, false, false}};
    // For example, case {3, true, false, true, true} expects popups over rows 1 and 2 and never
    // over row 0, while the same condition with expansion disabled expects none.
    for (Object[] c : cases) {
      expansion.setExpansionCondition((Integer) c[0]);
      expansion.setExpansionEnabled((Boolean) c[1]);
      for (int row = 0; row < 3; row++) {
        Rectangle cell = table.getCellRect(row, 0, false);
        // Moving below the last row first leaves every cell, so each row starts its own hover and
        // a popup left by the previous row cannot be counted.
        SwingUtilities.invokeAndWait(() -> moveTo(table, 2, table.getRowCount() * table.getRowHeight() + 5));
        SwingUtilities.invokeAndWait(() -> moveTo(table, cell.x + 2, cell.y + 2));
        Thread.sleep(150);
        assertEquals("condition " + c[0] + " enabled " + c[1] + " row " + row, c[row + 2], popup() != null);
      }
    }
  }
}
