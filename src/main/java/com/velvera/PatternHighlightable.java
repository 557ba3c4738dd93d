package com.velvera;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that highlights a quick search pattern in its text while one is set.
 */
public class PatternHighlightable extends DefaultTableCellRenderer {
    private String quickSearchPattern;
    private boolean ignoreCase;
    private boolean matching;
    private final QuickSearchMatcher.SearchHighlighter highlighter = new QuickSearchMatcher.SearchHighlighter();

    /** @param pattern the pattern to highlight in the next cells, or null for none */
    public void setQuickSearchPattern(String pattern) {
        quickSearchPattern = pattern;
    }

    public void setQuickSearchIgnoreCase(boolean flag) {
        ignoreCase = flag;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // With a null table the base renderer returns before it sets the text, so the value is set
        // here. BaseTreeRenderer always passes null.
        if (table == null) {
            setValue(value);
        }
        // Recomputed for each cell, so setting the pattern to null stops highlighting from the
        // next render on.
        matching = quickSearchPattern != null;
        if (matching) {
            // Matches are stored in the highlighter and read in paint. Since one component renders
            // every cell, paint uses those of the cell rendered last.
            QuickSearchMatcher.findMatches(getText(), quickSearchPattern, highlighter, ignoreCase);
        }
        return this;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Highlights are drawn over the normally painted text.
        if (matching && highlighter.hasMatches()) {
            QuickSearchPainter.paintMatches(g, this, highlighter);
        }
    }
}
