/*
 * Stand-in for the commercial grid library's row type, which no registry serves.
 * Only the members that this tree calls, written from their callers.
 */
package com.jidesoft.grid;

/** One row of a tree table. */
public interface Row {
    Object getValueAt(int column);

    Row getParent();

    Row getNextSibling();

    Row getPreviousSibling();
}
