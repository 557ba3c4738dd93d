/*
 * Stand-in for the commercial grid library's expandable-node type, which no registry serves.
 * Only the members that this tree calls, written from their callers.
 */
package com.jidesoft.grid;

/** A node that can hold children. Rows directly under the root are on level 0. */
public interface Expandable {
    boolean hasChildren();

    int getLevel();
}
