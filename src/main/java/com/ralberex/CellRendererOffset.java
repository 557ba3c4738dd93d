package com.ralberex;

/** A cell renderer that starts painting its content at an offset inside the cell. */
public interface CellRendererOffset {
  /**
   * The offset inside the cell at which the renderer starts painting.
   */
  int getActualCellRendererStart();
}
