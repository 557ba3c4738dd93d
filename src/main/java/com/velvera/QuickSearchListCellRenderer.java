/*
 * Renders list cells through the styled superclass, then highlights the quick search pattern in
 * the one row whose index equals the stored index. The render call collects match ranges from the
 * cell text and paint draws them, so a pattern and index must be set before the list repaints.
 */
package com.velvera;

import com.jidesoft.list.StyledListCellRenderer;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JList;

/**
 * List renderer that highlights the quick search pattern in the item of the current match.
 */
public class QuickSearchListCellRenderer extends StyledListCellRenderer {
    private String quickSearchPattern;
    /**
     * -1 never equals a row index, so no row highlights until an index is set.
     */
    private int quickSearchIndex = -1;
    private boolean ignoreCase;
    /**
     * Set per rendered cell and read in paint, which follows rendering of that same cell.
     */
    private boolean matching;
    private final QuickSearchMatcher.SearchHighlighter highlighter = new QuickSearchMatcher.SearchHighlighter();

    public void setQuickSearchData(String pattern, int index) {
        quickSearchPattern = pattern;
        quickSearchIndex = index;
    }

    public void setQuickSearchIgnoreCase(boolean flag) {
        ignoreCase = flag;
    }

    public void clearQuickSearchData() {
        quickSearchPattern = null;
        quickSearchIndex = -1;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        matching = quickSearchPattern != null && index == quickSearchIndex;
        if (matching) {
            // Runs after super has set the text, so ranges index into the shown text; each search
            // clears the reused highlighter first.
            QuickSearchMatcher.findMatches(getText(), quickSearchPattern, highlighter, ignoreCase);
        }
        return this;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (matching && highlighter.hasMatches()) {
            QuickSearchPainter.paintMatches(g, this, highlighter);
        }
    }
}
