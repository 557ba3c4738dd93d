package com.melmedor.model;

import com.shared.util.jre.JavaRuntimeInfo;

/**
 * The build host's side of a build: the Java runtime the launchers are built for. Nothing in this
 * program chooses one, so the runtime counts as bundled with the application and the launcher
 * finds it through its search sequence.
 */
public class Platform {
    private final JavaRuntimeInfo runtimeInfo;

    public Platform() {
        // The runtime that AppContext's shared Platform uses.
        this(new JavaRuntimeInfo("FLOAT:", true));
    }

    /**
     * Lets a caller supply any other runtime description.
     */
    public Platform(JavaRuntimeInfo runtimeInfo) {
        this.runtimeInfo = runtimeInfo;
    }

    public JavaRuntimeInfo getRuntimeInfo() {
        return runtimeInfo;
    }
}
