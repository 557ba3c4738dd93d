package com.ralberex;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;

/** A copy of a wheel event from an expansion popup, addressed to the component under it. */
public class TargetedWheelEvent extends MouseWheelEvent {

  public TargetedWheelEvent(MouseWheelEvent e, Component target) {
    // The precise rotation is kept, so a fine-grained wheel scrolls the target by the same amount.
    super(target, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(), e.getXOnScreen(),
        e.getYOnScreen(), e.getClickCount(), e.isPopupTrigger(), e.getScrollType(), e.getScrollAmount(),
        e.getWheelRotation(), e.getPreciseWheelRotation());
  }
}
