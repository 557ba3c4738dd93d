/*
 * Adapts the inherited launcher properties to Windows: drive-letter and UNC paths count as
 * absolute, forward slashes become backslashes, and literal backslash-n pairs become CR LF before
 * the inherited encoding. After the inherited entries it adds five entries built from the flags
 * and JVM options it was constructed with.
 */
package com.melmedor.builder;

import com.melmedor.model.AppMode;
import com.melmedor.model.Platform;
import com.melmedor.config.Project;

public class LauncherSettingsWriter extends LauncherPropertiesBuilder {
    private boolean bundledJre;
    private boolean allowSystemJre;
    private boolean singleInstance;
    private String jvmOptions;
    private boolean debugMode;

    public LauncherSettingsWriter(Project project, Platform platform, String version, boolean bundledJre, boolean allowSystemJre, boolean singleInstance, String jvmOptions, boolean debugMode) {
        super(project, platform, version);
        this.bundledJre = bundledJre;
        this.allowSystemJre = allowSystemJre;
        this.singleInstance = singleInstance;
        this.jvmOptions = jvmOptions;
        this.debugMode = debugMode;
    }

    @Override
    protected boolean isAbsolutePath(String path) {
        // E.g. C:\app and \\host\share count as absolute; a bare C: does not, being only two
        // characters.
        return path.startsWith("\\\\") ||
                (path.length() > 2 && path.substring(1).startsWith(":\\"));
    }

    @Override
    protected String escapeValue(String value) {
        return value.replace('/', '\\');
    }

    @Override
    protected String encodeValue(String value) {
        return super.encodeValue(convertNewlines(value));
    }

    @Override
    protected void buildEntries() throws BuildException {
        super.buildEntries();
        putEncodedEntry(154, toFlag(bundledJre));
        putEncodedEntry(155, toFlag(allowSystemJre));
        putEncodedEntry(157, toFlag(singleInstance));
        putEncodedEntry(160, jvmOptions);
        putEncodedEntry(161, toFlag(debugMode));
    }

    @Override
    protected String formatValue(String value) {
        // In service mode this appends -Xrs unless the value already contains it, e.g. -Xmx256m
        // becomes -Xmx256m -Xrs.
        if (appConfig.getExeConfig().getApplicationType() == AppMode.SERVICE && value.indexOf("-Xrs") < 0) {
            // add -Xrs in service mode
            return value + " -Xrs";
        } else {
            return value;
        }
    }

    /**
     * Each two-character backslash-n pair is overwritten in place with CR LF, so the length is
     * unchanged, and the search restarts from the beginning after each replacement.
     */
    private String convertNewlines(String value) {
        StringBuffer sb = new StringBuffer(value);
        int idx = value.indexOf("\\n");
        while (idx > -1) {
            sb.setCharAt(idx, '\r');
            sb.setCharAt(idx + 1, '\n');
            idx = sb.toString().indexOf("\\n");
        }
        return sb.toString();
    }
}
