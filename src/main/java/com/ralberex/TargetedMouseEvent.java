package com.ralberex;

import java.awt.Component;
import java.awt.event.MouseEvent;

/** A copy of a mouse event from an expansion popup, addressed to the component under it. */
public class TargetedMouseEvent extends MouseEvent {

  public TargetedMouseEvent(MouseEvent e, Component target) {
    // Only the source changes; the point must already be in the target's coordinates.
    super(target, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(), e.getXOnScreen(),
        e.getYOnScreen(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
  }
}
