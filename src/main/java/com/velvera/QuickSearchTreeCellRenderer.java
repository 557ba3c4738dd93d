package com.velvera;

import com.jidesoft.tree.StyledTreeCellRenderer;
import com.velvera.QuickSearchMatcher.SearchHighlighter;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class QuickSearchTreeCellRenderer extends StyledTreeCellRenderer
        implements QuickSearchRenderer {

    private String quickSearchPattern;
    private SearchHighlighter highlighter = new SearchHighlighter();
    private TreePath quickSearchPath;
    /**
     * Set on every render call, so paint uses the state of the last rendered cell.
     */
    private boolean matching;       // remembered so paint can draw the match highlight
    private boolean ignoreCase;

    public QuickSearchTreeCellRenderer() {
        super();
    }

    // QuickSearchRenderer methods
    @Override
    public void setQuickSearchData(String pattern, TreePath path) {
        quickSearchPattern = pattern;
        quickSearchPath = path;
    }

    public boolean isQuickSearchIgnoreCase() {
       return ignoreCase;
    }

    @Override
    public void setQuickSearchIgnoreCase(boolean flag) {
        ignoreCase = flag;
    }

    @Override
    public void clearQuickSearchData() {
        quickSearchPattern = null;
        quickSearchPath = null;
    }

    @Override
    public Component getTreeCellRendererComponent(
                JTree tree, Object value, boolean selected, boolean expanded,
                boolean isLeaf, int rowIdx, boolean hasFocus) {

        super.getTreeCellRendererComponent(
                tree, value, selected, expanded, isLeaf, rowIdx, hasFocus);
        TreePath path;
        // A cell matches only when a pattern is set and its row path equals the stored match path;
        // the assignment inside the condition keeps path defined only when the tree is not null.
        matching = quickSearchPattern != null && tree != null
                   && (path = tree.getPathForRow(rowIdx)) != null
                   && path.equals(quickSearchPath);
        // collect the pattern matches in the rendered text, starting at the start index
        if (matching) {
            final String text = getText();
            // Highlighting starts at this index, so any text before it is never highlighted.
            final int index = getStartIndex((TreeNode) quickSearchPath.getLastPathComponent(), text);
            QuickSearchMatcher.collectMatches(text, quickSearchPattern, highlighter, index, ignoreCase);
        }
        return this;
    }

    /**
     * Returns the position in the rendered text from which the search pattern is highlighted.
     * By default 0 is returned, meaning highlighting considers the whole text.
     * Override this method to skip a leading part of the rendered text.
     *
     * @param treeNode the tree node representing the text
     * @param renderedText the actual text
     * @return zero or the match position
     */
    protected int getStartIndex(TreeNode treeNode, String renderedText) {
        return 0;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Highlights are painted after the normal cell content so they appear on top of it.
        if (matching && highlighter.hasMatches()) {
            QuickSearchPainter.paintMatches(g, this, highlighter);
        }
    }
}
