package com.shared.util.classpath;

/**
 * A directory of class files on a class path.
 */
public class DirectoryEntry {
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
