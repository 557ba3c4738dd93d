package com.melmedor;

/**
 * Receives the progress and the messages of a build.
 */
public interface StatusLogger {

    /**
     * @param status   the step now running, or null while the last step goes on
     * @param progress from 0 to 1
     */
    void logProgress(String status, float progress);

    /**
     * @param verbose true for details that only a verbose log shows
     */
    void logMessage(String message, boolean verbose);
}
