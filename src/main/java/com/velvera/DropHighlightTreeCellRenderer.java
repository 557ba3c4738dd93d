/*
 * Renders a tree cell as selected while a drag hovers a drop position directly onto its node.
 * Where the look and feel supplies drop colours, it uses them; otherwise it falls back to the
 * selection colours. The flag set while rendering a row also decides which colour
 * getBackgroundNonSelectionColor returns.
 */
package com.velvera;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIManager;

/**
 * DropHighlightTreeCellRenderer hebt beim Drag &amp; Drop den Knoten hervor,
 * über dem sich die Drop-Position befindet.
 *
 */
public class DropHighlightTreeCellRenderer extends QuickSearchTreeCellRenderer {
    /**
     * Zeigt an, ob das Objekt Drop-Highlighted ist
     */
    private boolean dropHighlighted;

    /**
     * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
     *      java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object o, boolean selected,
        boolean expanded, boolean leaf, int row, boolean focus) {
        // Reset on every call because one renderer instance draws every row, so the previous row's
        // state must not leak.
        dropHighlighted = false;

        Color color = null;
        JTree.DropLocation loc = tree.getDropLocation();

        // Only a drop onto a node (child index -1, not an insert between children) counts, and
        // only for the row showing that path.
        if ((loc != null) && (loc.getChildIndex() == -1) &&
            (tree.getRowForPath(loc.getPath()) == row)) {
            dropHighlighted = true;
            color = UIManager.getColor("Tree.dropCellForeground");

            if (color == null) {
                color = getTextSelectionColor();
            }
        }

        // The drop row is drawn as selected, and its foreground is set afterwards so the super
        // call does not override it.
        super.getTreeCellRendererComponent(tree, o, selected || dropHighlighted, expanded, leaf, row,
            focus);

        if (dropHighlighted) {
            setForeground(color);
        }

        return this;
    }

    /**
     * @see javax.swing.tree.DefaultTreeCellRenderer#getBackgroundNonSelectionColor()
     */
    @Override
    public Color getBackgroundNonSelectionColor() {
        if (dropHighlighted) {
            Color color = UIManager.getColor("Tree.dropCellBackground");

            if (color == null) {
                // Used when the look and feel defines no drop background.
                color = getBackgroundSelectionColor();
            }

            return color;
        } else {
            return super.getBackgroundNonSelectionColor();
        }
    }
}
