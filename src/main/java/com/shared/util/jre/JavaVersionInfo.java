package com.shared.util.jre;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The version and home directory of the runtime that a java executable belongs to, read from the
 * "release" file in its home. Both are empty when they can't be read.
 */
public class JavaVersionInfo {
    private final String home;
    private final String version;

    public JavaVersionInfo(String exePath) {
        File bin = new File(exePath).getAbsoluteFile().getParentFile();
        // Home is the executable's grandparent: /opt/jdk/bin/java gives /opt/jdk. It is empty when
        // the path has fewer than two parent levels.
        home = bin == null || bin.getParentFile() == null ? "" : bin.getParent();
        Properties release = new Properties();
        try (InputStream in = new FileInputStream(new File(home, "release"))) {
            release.load(in);
        } catch (IOException e) {
            // no release file: the version stays empty
        }
        // Quotes are dropped: JAVA_VERSION="17.0.2" gives 17.0.2. The version is empty when the
        // key is missing.
        version = release.getProperty("JAVA_VERSION", "").replace("\"", "");
    }

    public String getVersion() {
        return version;
    }

    public String getHome() {
        return home;
    }
}
