/*
 * A tree whose key bindings can be switched off by one flag, and which can report the text its
 * cell renderer shows for a node.
 */
package com.velvera;

import com.ralberex.ExpandableTree;

import java.awt.Component;

import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class SuppressibleTree extends ExpandableTree implements QuickSearchSuppressible {
    private boolean suppressed = false;

    public SuppressibleTree(TreeModel model) {
        super(model);
        setExpansionCondition(CONDITION_HORIZONTAL_BOUNDS_EXCEEDED);
    }
    @Override
    protected boolean processKeyBinding(KeyStroke keyStroke, KeyEvent e, int condition, boolean pressed) {
        // While suppressed no key binding fires, so typed keys go to quick search instead of
        // actions.
        if (suppressed) {
            // Returning false reports the binding as unhandled, so no action runs for the key.
            return false;
        }
        return super.processKeyBinding(keyStroke, e, condition, pressed);
    }

    @Override
    public void setSuppressed(boolean flag) {
        suppressed = flag;
    }

    // returns the text the cell renderer shows for the node at the end of the path
    public String getDisplayText(TreePath path) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        // The renderer is asked for row 0, unselected, collapsed, non-leaf and unfocused, so any
        // text that depends on state reflects those defaults.
        Component c = getCellRenderer().getTreeCellRendererComponent(
                this, node, false, false, false, 0, false);

        // The checks run in this order, so a component of several types takes the first; any other
        // component falls back to the node's toString.
        if (c instanceof TreeNodeRenderers.TextRenderer) {
            return ((TreeNodeRenderers.TextRenderer)c).getRenderedText();
        }
        if (c instanceof JLabel) {
            return((JLabel)c).getText();
        }
        if (c instanceof TreeNodeRenderers.LabelRenderer) {
            return ((TreeNodeRenderers.LabelRenderer)c).getLabel().getText();
        }
        return node.toString();
    }
}
