package com.velvera;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

/**
 * Default table cell renderers of the quick search components.
 */
public final class RendererDefaults {

    private RendererDefaults() {
    }

    /** A pattern highlighting renderer with a fixed alignment, optionally bold and opaque. */
    public static class HighlightingCellRenderer extends PatternHighlightable {
        private final boolean bold;

        public HighlightingCellRenderer(int horizontalAlignment, boolean bold, boolean opaque) {
            this.bold = bold;
            setHorizontalAlignment(horizontalAlignment);
            setOpaque(opaque);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (bold) {
                // Applied after the superclass call on every cell, so the font that call leaves is
                // made bold.
                setFont(getFont().deriveFont(Font.BOLD));
            }
            return this;
        }
    }
}
