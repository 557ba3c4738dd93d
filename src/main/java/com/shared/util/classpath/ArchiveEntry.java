package com.shared.util.classpath;

/**
 * A jar or zip archive of a class path.
 */
public class ArchiveEntry {
    /**
     * Starts empty rather than null, so new File(getPath()) in the finder gets a string.
     */
    private String path = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
