package com.velvera;

import javax.swing.tree.TreePath;

/**
 * Tree renderer that highlights the quick search pattern in the node of the match path.
 */
public interface QuickSearchRenderer {
    /**
     * path picks the node whose text is highlighted.
     */
    void setQuickSearchData(String pattern, TreePath path);

    void setQuickSearchIgnoreCase(boolean ignoreCase);

    void clearQuickSearchData();
}
