package com.shared.util.classpath;

import java.util.ArrayList;
import java.util.List;

/**
 * The archives and directories of a class path, in order; the main class selector scans them
 * for classes.
 */
public class PathList {
    /**
     * Holds two unrelated types, so Object; the finder treats every entry that is not an
     * ArchiveEntry as a DirectoryEntry.
     */
    private final List<Object> entries = new ArrayList<Object>();

    public void add(ArchiveEntry entry) {
        entries.add(entry);
    }

    public void add(DirectoryEntry entry) {
        entries.add(entry);
    }

    /**
     * The entries, each an ArchiveEntry or a DirectoryEntry. Empty when the class path holds
     * nothing to scan.
     */
    public List<Object> getEntries() {
        // The list itself, not a copy.
        return entries;
    }
}
