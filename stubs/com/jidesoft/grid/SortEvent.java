/*
 * Stand-in for the commercial grid library's sort event, which no registry serves.
 * Only the members that this tree calls, written from their callers.
 */
package com.jidesoft.grid;

import java.util.EventObject;

/** Tells a SortableTable that its rows were sorted anew. */
public class SortEvent extends EventObject {
    public SortEvent(Object source) {
        super(source);
    }
}
