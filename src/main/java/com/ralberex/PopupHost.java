package com.ralberex;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * What an ExpansionPopup shows and where its mouse input goes: the component the popup belongs
 * to, the renderer to paint and the receiver of the popup's mouse events.
 */
public interface PopupHost {
  /**
   * Null makes the popup paint only its background.
   */
  Component getComponent();

  void dispatchMouseEvent(MouseEvent e);

  JComponent getOwner();

  /**
   * Painted over the renderer when not null.
   */
  JComponent getAuxiliaryComponent();
}
