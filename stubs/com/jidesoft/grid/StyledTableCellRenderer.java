/*
 * Stand-in for the commercial grid library's styled table cell renderer, which no registry serves.
 * Only the members that this tree calls, on jide-oss's StyledLabel, written from their callers.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import com.jidesoft.swing.StyledLabel;

/** A table cell renderer that shows its text as a StyledLabel; customizeStyledLabel sets the text. */
public class StyledTableCellRenderer extends StyledLabel implements TableCellRenderer {
    private static final Border NO_FOCUS = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    public StyledTableCellRenderer() {
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setFont(table.getFont());
        Border focus = UIManager.getBorder("Table.focusCellHighlightBorder");
        setBorder(hasFocus && focus != null ? focus : NO_FOCUS);
        customizeStyledLabel(table, value, isSelected, hasFocus, row, column);
        return this;
    }

    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {
        clearStyleRanges();
        setText(value == null ? "" : value.toString());
    }
}
