package com.ralberex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.UIManager;

class TableExpansionPanel extends ExpansionCellBase {

  private JTable table;
  private boolean clipEnabled;

  public TableExpansionPanel(ExpansionDelegate.TableCellSourceAdapter source, boolean clipEnabled) {
    super(source);
    this.clipEnabled = clipEnabled;
    table = source.getTable();
    opaque = false;
  }

  @Override
  public void paintComponent(Graphics graphics) {
    Component component = getComponent();

    /*
     * Place clip on the cell with rendering offset
     */
    int rendererOffset = 0;
    // The clip starts one pixel past the renderer's own start offset, so nothing is painted to the
    // left of where the renderer begins.
    if (component instanceof CellRendererOffset) {
      rendererOffset = ((CellRendererOffset) component).getActualCellRendererStart();
    }

    if (clipEnabled || rendererOffset > 0) {
      graphics.setClip(rendererOffset + 1, 0, getWidth(), getHeight());
    }
    /*
     * Place translation to cell position
     */
    if (component != null) {
      paintGridLines(graphics);
      graphics.translate(offsetX, offsetY); // translate to cell position
      Insets tableInsets = getInsets();
      int colMargin = table.getColumnModel().getColumnMargin();
      int rowMargin = table.getRowMargin();
      // The component is shrunk by the insets, the margins, and 2 pixels of width (1 of height),
      // so the grid frame stays visible. For example, a 100-pixel cell with zero insets and margin
      // 1 gives width 97, painted at x = 0 + 1 + 0.
      component.setBounds(0, 0, cellSize.width - tableInsets.left - tableInsets.right - colMargin - 2, cellSize.height
          - tableInsets.top - tableInsets.bottom - rowMargin - 1);
      component.doLayout();
      rendererPane
          .paintComponent(graphics, component, this, tableInsets.left + 1 + colMargin / 2,
              tableInsets.top + 1 + rowMargin / 2, component.getWidth(), component.getHeight(), true);
      // Undoing the translation leaves the graphics in panel coordinates for any later painting.
      graphics.translate(-offsetX, -offsetY); // restore the graphics
    }
  }

  @Override
  protected void paintGridLines(Graphics graphics) {
    Insets tableInsets = getInsets();
    super.paintGridLines(graphics);
    graphics.translate(offsetX, offsetY); // translate to cell position
    // frame it out a little bit -- draw vertical grid
    if (table.getShowVerticalLines()) {
      // paint the vertical lines of the grid for the cell's left side
      graphics.setColor(table.getGridColor());
      // These are one-pixel lines on the cell's left and right edges, drawn inside the panel
      // insets.
      graphics.fillRect(tableInsets.left, tableInsets.top, 1, cellSize.height - tableInsets.top - tableInsets.bottom);
      // paint the vertical lines of the grid for the cell's right side
      graphics.fillRect(cellSize.width - 1 - tableInsets.right, tableInsets.top, 1, cellSize.height - tableInsets.top
          - tableInsets.bottom);
    }
    // and now the horizontal ones ---
    if (table.getShowHorizontalLines()) {
      graphics.setColor(table.getGridColor());
      graphics.fillRect(tableInsets.left, tableInsets.top, cellSize.width - tableInsets.left - tableInsets.right, 1);
      graphics.fillRect(tableInsets.left, cellSize.height - tableInsets.bottom - 1, cellSize.width - tableInsets.left
          - tableInsets.right, 1);
    }
    graphics.translate(-offsetX, -offsetY);
  }

  @Override
  protected Color getBackgroundColor() {
    return UIManager.getColor("control");
  }
}
