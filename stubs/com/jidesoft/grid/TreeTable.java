/*
 * Stand-in for the commercial grid library's tree table, which no registry serves.
 * Only the members that this tree calls, on plain Swing, written from their callers.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.TableCellRenderer;

/**
 * A table over a TreeTableModel. The first model column shows each row indented by its level
 * with an expand/collapse icon in a 16 pixel slot; a click on the icon toggles the row.
 */
public class TreeTable extends SortableTable {
    private static final int HANDLE = 16;
    private Icon expandedIcon = defaultIcon("Tree.expandedIcon");
    private Icon collapsedIcon = defaultIcon("Tree.collapsedIcon");

    public TreeTable() {
        setSortable(false);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                Row rowObj = getRowAt(row);
                if (rowObj instanceof ExpandableRow && ((ExpandableRow) rowObj).hasChildren()
                    && columnAtPoint(e.getPoint()) == getExpandableColumnViewIndex()) {
                    int x = e.getX() - handleX(row, (ExpandableRow) rowObj);
                    if (x >= 0 && x < HANDLE) {
                        ExpandableRow expandable = (ExpandableRow) rowObj;
                        getTreeTableModel().setExpanded(expandable, !expandable.isExpanded());
                    }
                }
            }
        });
    }

    private static Icon defaultIcon(String key) {
        Icon icon = UIManager.getIcon(key);
        return icon != null ? icon : new ImageIcon(new BufferedImage(9, 9, BufferedImage.TYPE_INT_ARGB));
    }

    private TreeTableModel getTreeTableModel() {
        return getModel() instanceof TreeTableModel ? (TreeTableModel) getModel() : null;
    }

    public Row getRowAt(int index) {
        TreeTableModel model = getTreeTableModel();
        return model == null ? null : model.getRowAt(index);
    }

    public int getRowIndex(Row row) {
        TreeTableModel model = getTreeTableModel();
        return model == null ? -1 : model.getRowIndex(row);
    }

    /** Expands the row's ancestors, then selects the row and scrolls to it. */
    public void setSelectedRow(Row row) {
        TreeTableModel model = getTreeTableModel();
        if (row == null || model == null) {
            clearSelection();
            return;
        }
        expandAncestors(model, row.getParent());
        int index = getRowIndex(row);
        if (index >= 0) {
            getSelectionModel().setSelectionInterval(index, index);
            scrollRectToVisible(getCellRect(index, 0, true));
        }
    }

    private static void expandAncestors(TreeTableModel model, Row row) {
        if (row instanceof ExpandableRow && !(row instanceof RootExpandableRow)) {
            expandAncestors(model, row.getParent());
            model.setExpanded((ExpandableRow) row, true);
        }
    }

    public void setExpandedIcon(Icon icon) {
        expandedIcon = icon;
    }

    public void setCollapsedIcon(Icon icon) {
        collapsedIcon = icon;
    }

    public Icon getCollapsedIcon() {
        return collapsedIcon;
    }

    public int getExpandableColumnViewIndex() {
        return convertColumnIndexToView(0);
    }

    /**
     * The indent is fixed at 16 pixels in this stub and has no setter, whereas JIDE's TreeTable
     * lets setIndent change it.
     */
    public int getIndent() {
        return HANDLE;
    }

    /**
     * Root handles are always shown in this stub, unlike JIDE's TreeTable, whose
     * setShowsRootHandles can turn them off.
     */
    public boolean getShowsRootHandles() {
        return true;
    }

    /** The left edge of the row's icon slot, in table coordinates. */
    private int handleX(int row, ExpandableRow rowObj) {
        return getCellRect(row, getExpandableColumnViewIndex(), true).x + rowObj.getLevel() * getIndent()
            - (getShowsRootHandles() ? 0 : HANDLE);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        Row rowObj = getRowAt(row);
        if (column == getExpandableColumnViewIndex() && component instanceof JComponent
            && rowObj instanceof ExpandableRow) {
            JComponent c = (JComponent) component;
            Border inner = c.getBorder();
            if (inner instanceof CompoundBorder && ((CompoundBorder) inner).getOutsideBorder() instanceof HandleBorder) {
                inner = ((CompoundBorder) inner).getInsideBorder();
            }
            c.setBorder(new CompoundBorder(new HandleBorder((ExpandableRow) rowObj), inner));
        }
        return component;
    }

    /** The indentation of the expandable column, with the row's icon in its last 16 pixels. */
    private class HandleBorder extends AbstractBorder {
        private final ExpandableRow row;

        HandleBorder(ExpandableRow row) {
            this.row = row;
        }

        @Override
        public Insets getBorderInsets(Component c, Insets insets) {
            insets.set(0, Math.max(0, row.getLevel() * getIndent() + (getShowsRootHandles() ? HANDLE : 0)), 0, 0);
            return insets;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Icon icon = row.isExpanded() ? expandedIcon : collapsedIcon;
            if (row.hasChildren() && icon != null) {
                int left = getBorderInsets(c).left - HANDLE;
                icon.paintIcon(c, g, x + left + (HANDLE - icon.getIconWidth()) / 2 + 1,
                    y + (height - icon.getIconHeight()) / 2);
            }
        }
    }
}
