package com.velvera;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tree renderer that lets the delegate render a node and then paints the node's text through the
 * renderer of a table column, so that subclasses can decorate it (see applyQuickSearch). The icon
 * and colours stay those of the delegate.
 */
public class BaseTreeRenderer implements TreeCellRenderer {
    private final TreeCellRenderer delegate;
    /**
     * The column is in no table. It only carries the cell renderer and is handed to
     * applyQuickSearch.
     */
    private final TableColumn column = new TableColumn(0);

    public BaseTreeRenderer(BaseTree tree, TreeCellRenderer delegate) {
        this.delegate = delegate;
        // createRenderer runs before a subclass's fields are set.
        column.setCellRenderer(createRenderer());
    }

    /** Runs from the constructor. */
    protected TableCellRenderer createRenderer() {
        return new PatternHighlightable();
    }

    /** Called for the node before its text is rendered by the column's renderer. */
    protected void applyQuickSearch(Object node, TableColumn col) {
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
        boolean leaf, int row, boolean hasFocus) {
        Component c = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (!(c instanceof JLabel)) {
            // Output that is not a JLabel is returned as it is, without quick-search decoration.
            return c;
        }
        JLabel label = (JLabel) c;
        applyQuickSearch(value, column);
        // The table is null and the column is 0, so the renderer must accept a null table. With
        // hasFocus false, no focus border is drawn.
        Component text = column.getCellRenderer().getTableCellRendererComponent(null, label.getText(), selected,
            false, row, 0);
        if (text instanceof JLabel) {
            ((JLabel) text).setIcon(label.getIcon());
            ((JLabel) text).setIconTextGap(label.getIconTextGap());
        }
        text.setFont(label.getFont());
        text.setForeground(label.getForeground());
        // The background comes from the look-and-feel selection colour or from the tree, not from
        // the delegate.
        text.setBackground(selected ? UIManager.getColor("Tree.selectionBackground") : tree.getBackground());
        return text;
    }
}
