package com.ralberex;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The popup over a cut-off cell. It paints the host's renderer component at full size and hands
 * all its mouse and wheel events to the host, which passes them on to the component below.
 */
public class ExpansionPopup {

  private final PopupHost host;
  private final Content content = new Content();
  private final Insets overflow = new Insets(0, 0, 0, 0);
  private Popup popup;

  public ExpansionPopup(PopupHost host) {
    this.host = host;
  }

  public boolean isPopupVisible() {
    // Non-null exactly while a popup is shown; hidePopup sets it back to null.
    return popup != null;
  }

  /** A press passed on to the component may change the selection that the popup shows. */
  public void handleMousePressed() {
    content.repaint();
  }

  public void hidePopup() {
    if (popup != null) {
      popup.hide();
      popup = null;
    }
  }

  /** The sides on which the cell is cut off; the popup draws a frame line on each of them. */
  public void setOverflowInsets(int top, int left, int bottom, int right) {
    overflow.set(top, left, bottom, right);
  }

  /** Shows the popup at x, y in the coordinates of the host's component. */
  public void showAt(int x, int y, int w, int h) {
    // Each show makes a new Popup at the new place instead of moving the old one.
    hidePopup();
    JComponent owner = host.getOwner();
    // Screen coordinates need the owner on screen; otherwise nothing shows and isPopupVisible
    // stays false.
    if (!owner.isShowing()) {
      return;
    }
    Point location = new Point(x, y);
    SwingUtilities.convertPointToScreen(location, owner);
    // The popup takes its size from the content's preferred size.
    content.setPreferredSize(new Dimension(w, h));
    popup = PopupFactory.getSharedInstance().getPopup(owner, content, location.x, location.y);
    popup.show();
  }

  private class Content extends JComponent {
    private final CellRendererPane rendererPane = new CellRendererPane();

    Content() {
      add(rendererPane);
      // Lets the process methods receive events without listeners; they hand each event to the
      // host, and the popup handles none itself.
      enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
      host.dispatchMouseEvent(e);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
      host.dispatchMouseEvent(e);
    }

    @Override
    protected void processMouseWheelEvent(MouseWheelEvent e) {
      host.dispatchMouseEvent(e);
    }

    @Override
    protected void paintComponent(Graphics g) {
      int w = getWidth(), h = getHeight();
      // Background first, so whatever the renderer leaves unpainted shows the owner's background.
      g.setColor(host.getOwner().getBackground());
      g.fillRect(0, 0, w, h);
      Component component = host.getComponent();
      if (component != null) {
        // The renderer is stretched over the whole popup.
        rendererPane.paintComponent(g, component, this, 0, 0, w, h, true);
      }
      JComponent auxiliary = host.getAuxiliaryComponent();
      if (auxiliary != null) {
        rendererPane.paintComponent(g, auxiliary, this, 0, 0, w, h, true);
      }
      // Frame lines only on the sides where the cell is cut off.
      g.setColor(UIManager.getColor("controlShadow"));
      if (overflow.top > 0)
        g.drawLine(0, 0, w - 1, 0);
      if (overflow.left > 0)
        g.drawLine(0, 0, 0, h - 1);
      if (overflow.bottom > 0)
        g.drawLine(0, h - 1, w - 1, h - 1);
      if (overflow.right > 0)
        g.drawLine(w - 1, 0, w - 1, h - 1);
    }
  }
}
