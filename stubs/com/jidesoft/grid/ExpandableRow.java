/*
 * Stand-in for the commercial grid library's expandable row, which no registry serves.
 * Only the members that this tree calls (plus addChild to build a tree), written from their callers.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

/** A tree table row with a parent, children and an expanded state. Subclasses give the cell values. */
public abstract class ExpandableRow implements Row, Expandable {
    private ExpandableRow parent;
    private final List<ExpandableRow> children = new ArrayList<>();
    boolean expanded;

    public void addChild(ExpandableRow child) {
        child.parent = this;
        children.add(child);
    }

    public Row getChildAt(int index) {
        return children.get(index);
    }

    public int getChildrenCount() {
        return children.size();
    }

    @Override
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public int getLevel() {
        return parent == null ? -1 : parent.getLevel() + 1;
    }

    @Override
    public Row getParent() {
        return parent;
    }

    @Override
    public Row getNextSibling() {
        int index = parent == null ? -1 : parent.children.indexOf(this);
        return index == -1 || index + 1 >= parent.children.size() ? null : parent.children.get(index + 1);
    }

    @Override
    public Row getPreviousSibling() {
        int index = parent == null ? -1 : parent.children.indexOf(this);
        return index <= 0 ? null : parent.children.get(index - 1);
    }
}
