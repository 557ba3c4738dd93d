/*
 * Stand-in for the commercial grid library's root row, which no registry serves.
 * Only the members that this tree calls, written from their callers.
 */
package com.jidesoft.grid;

/** The invisible root of a tree table; its children are the top rows. */
public class RootExpandableRow extends ExpandableRow {
    public RootExpandableRow() {
        expanded = true;
    }

    @Override
    public Object getValueAt(int column) {
        return null;
    }
}
