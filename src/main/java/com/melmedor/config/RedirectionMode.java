package com.melmedor.config;

/**
 * How a redirected output stream treats an existing file. The value is written directly after the
 * file name in the launcher settings.
 */
public enum RedirectionMode {
    /**
     * Overwrite adds nothing after the file name. Append turns "out.log" into "out.log?a".
     */
    OVERWRITE("", "Overwrite"),
    APPEND("?a", "Append");

    private final String value;
    private final String label;

    RedirectionMode(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
