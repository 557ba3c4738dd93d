package com.melmedor;

/**
 * Options of a build, handed to the build tasks by the application.
 */
public interface BuildOptions {
}
