package com.ralberex;

import java.awt.Component;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

/**
 * Popup content that paints one cell's renderer at the cell's full size. cellSize is the size
 * of the whole popup content; offsetX/offsetY move the cell inside it.
 */
abstract class ExpansionCellBase extends JComponent {

  private final ExpansionDelegate.TableCellSourceAdapter source;
  protected boolean opaque = true;
  protected int offsetX, offsetY;
  protected Dimension cellSize = new Dimension();
  protected CellRendererPane rendererPane = new CellRendererPane();

  protected ExpansionCellBase(ExpansionDelegate.TableCellSourceAdapter source) {
    this.source = source;
    // Renderers painted through the pane get this component as their parent.
    add(rendererPane);
  }

  protected Component getComponent() {
    return source.getRendererComponent();
  }

  /**
   * Fills the whole component, not only the cell, so the area around offsetX/offsetY shows the
   * background.
   */
  protected void paintGridLines(Graphics graphics) {
    if (opaque) {
      graphics.setColor(getBackgroundColor());
      graphics.fillRect(0, 0, getWidth(), getHeight());
    }
  }

  protected abstract Color getBackgroundColor();
}
