/*
 * Adds type-ahead search over the root's direct children to a tree. A QuickSearchHandler built on
 * this tree supplies the key listener and the search text. quickSearch picks a scan range from the
 * last match and the mode. searchNodes records the first matching child in matchPath and hands the
 * pattern and path to the renderer, and revealMatch expands, selects and scrolls to it. The model
 * must be a DefaultTreeModel with a DefaultMutableTreeNode root, and the renderer must be a
 * QuickSearchRenderer.
 */
package com.velvera;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class QuickSearchTree extends BaseTree
        implements QuickSearchable, QuickSearchStarter {

    private QuickSearchHandler searchHandler;
    private TreePath matchPath;
    private boolean quickSearchIgnoreCase;

    public QuickSearchTree(TreeModel model) {
        this(model, true);
    }

    protected QuickSearchTree(TreeModel model, boolean reuseEditor) {
        super(model, reuseEditor);
        searchHandler = new QuickSearchHandler(this);
        addKeyListener(searchHandler.getKeyListener());
        // Installs the renderer through the overridden setCellRenderer, so it receives the
        // ignore-case flag, which is still false here.
        setCellRenderer(new QuickSearchTreeCellRenderer());
    }

    public QuickSearchHandler getSearchHandler() {
        return searchHandler;
    }

    public boolean isQuickSearchIgnoreCase() {
        return quickSearchIgnoreCase;
    }

    public void setQuickSearchIgnoreCase(boolean ignoreCase) {
        quickSearchIgnoreCase = ignoreCase;
    }

    // QuickSearchStarter methods
    @Override
    public void startQuickSearchFromAction() {
        searchHandler.startQuickSearch(this);
    }

    @Override
    public void quickSearchStarted() {       // suppress key bindings while quick searching
        setSuppressed(true);
    }

    @Override
    public void setCellRenderer(TreeCellRenderer r) {
        super.setCellRenderer(r);
        // The ignore-case flag is copied only when a renderer is set; later changes to
        // quickSearchIgnoreCase do not reach the current renderer.
        if (r instanceof QuickSearchRenderer) {
            ((QuickSearchRenderer)r).setQuickSearchIgnoreCase(quickSearchIgnoreCase);
        }
    }

    // QuickSearchable method
    @Override
    public boolean quickSearch(String searchText, QuickSearchMode mode) {
        // Only the root's direct children are searched, so a row here is a child index under the
        // root.
        int rows = ((DefaultMutableTreeNode) getModel().getRoot()).getChildCount();
        int startRow = 0;
        int endRow = rows;
        if (matchPath != null) {      // continue from the last match
            TreeNode node = (TreeNode)matchPath.getLastPathComponent();
            startRow = node.getParent().getIndex(node);

            // With five children and the last match at 2, NEXT scans 3 and 4, PREVIOUS scans 1
            // then 0, and NORMAL rescans from 2; NEXT at the last child or PREVIOUS at the first
            // leaves the start unmoved and scans forward to the end.
            if (mode == QuickSearchMode.QUICKSEARCH_NEXT && startRow < rows - 1) {
                startRow++;
            } else if (mode == QuickSearchMode.QUICKSEARCH_PREVIOUS && startRow > 0) {
                startRow--;
                endRow = 0;
            }
        }
        // NORMAL wraps to rows 0 to startRow-1 after a miss; NEXT and PREVIOUS return true even
        // when no child matches.
        return searchNodes(searchText, startRow, endRow)
                || (mode == QuickSearchMode.QUICKSEARCH_NORMAL && startRow > 0
                    && searchNodes(searchText, 0, startRow))
                || mode != QuickSearchMode.QUICKSEARCH_NORMAL;
    }

    private boolean searchNodes(String searchText, int startRow, int endRow) {
        final DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        if (root.getChildCount() == 0) {
           return false;
        }
        TreePath oldPath = matchPath;
        // A smaller end scans backwards down to and including endRow; a larger one scans forward
        // up to but excluding it.
        int step = endRow > startRow ? 1 : -1;
        for (int i = startRow; step > 0 ? i < endRow : i >= endRow; i += step) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
            // The text comes from TextProvider when the node offers it, otherwise from toString.
            final String nodeText = (node instanceof TextProvider) ? ((TextProvider)node).getText() : node.toString();
            if (QuickSearchMatcher.matches(nodeText, searchText, false)) {
                matchPath = new TreePath(node.getPath());
                ((QuickSearchRenderer)getCellRenderer()).setQuickSearchData(searchText, matchPath);

                // The old node is refreshed after the renderer holds the new path, so it repaints
                // without its highlight.
                if (oldPath != null) {
                    ((DefaultTreeModel)getModel()).nodeChanged((TreeNode) oldPath.getLastPathComponent());
                }
                revealMatch();
                return true;
            }
        }
        return false;
    }

    private void revealMatch() {
        ((QuickSearchRenderer)getCellRenderer()).setQuickSearchData(searchHandler.getSearchText(), matchPath);
        // Ancestors are expanded first so that the match has a visible row to select and scroll
        // to.
        makeVisible(matchPath);
        setSelectionPath(matchPath);
        scrollPathToVisible(matchPath);
        ((DefaultTreeModel)getModel()).nodeChanged((TreeNode) matchPath.getLastPathComponent());
    }

    @Override
    public void quickSearchStopped() {
        ((QuickSearchRenderer)getCellRenderer()).clearQuickSearchData();
        if (matchPath != null) {
            ((DefaultTreeModel)getModel()).nodeChanged((TreeNode) matchPath.getLastPathComponent());
            matchPath = null;
        }
        // Re-enables the key bindings that quickSearchStarted suppressed.
        setSuppressed(false);
    }
}
