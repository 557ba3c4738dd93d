package com.shared.util.jre;

import java.io.File;

/**
 * The Java runtime that a launcher is built for. A runtime path starting with "FLOAT:" stands for
 * the floating runtime, the one this program itself runs on.
 */
public class JavaRuntimeInfo {
    private final String runtimePath;
    private final boolean bundled;

    /**
     * @param runtimePath the runtime's java executable, or "FLOAT:"
     * @param bundled     true when the runtime comes with the application, so the build records
     *                    no version or home of its own
     */
    public JavaRuntimeInfo(String runtimePath, boolean bundled) {
        this.runtimePath = runtimePath;
        this.bundled = bundled;
    }

    public boolean isBundled() {
        return bundled;
    }

    public String getRuntimePath() {
        return runtimePath;
    }

    /**
     * Built from this JVM's java.home, whatever runtimePath holds: java.home /opt/jdk gives
     * /opt/jdk/bin/java.
     */
    public String getFloatingRuntimePath() {
        return new File(new File(System.getProperty("java.home"), "bin"), "java").getPath();
    }
}
