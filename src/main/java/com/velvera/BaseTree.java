package com.velvera;

import javax.swing.tree.TreeModel;

/**
 * Tree with hover expansion whose key bindings can be suppressed.
 */
public class BaseTree extends SuppressibleTree {

    /**
     * @param model the tree model
     * @param reuseEditor kept for subclasses that share one cell editor; the tree itself does not use it
     */
    public BaseTree(TreeModel model, boolean reuseEditor) {
        super(model);
    }
}
