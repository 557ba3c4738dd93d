/*
 * Stand-in for the commercial grid library's renderer registry, which no registry serves.
 * Only the members that this tree calls, written from their callers.
 */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

/** Renderers by cell class, shared by every SortableTable; they win over the table's own defaults. */
public final class CellRendererManager {
    private static final Map<Class<?>, TableCellRenderer> RENDERERS = new HashMap<>();

    private CellRendererManager() {
    }

    /** Starts from no registered renderers, so tables use their own defaults. */
    public static synchronized void initDefaultRenderer() {
        // JIDE registers default renderers here; this stub only clears.
        RENDERERS.clear();
    }

    public static synchronized void registerRenderer(Class<?> type, TableCellRenderer renderer) {
        RENDERERS.put(type, renderer);
    }

    public static synchronized TableCellRenderer getRenderer(Class<?> type) {
        return RENDERERS.get(type);
    }
}
