package com.melmedor.builder;

/**
 * A failed build. Its message is the reason shown to the user.
 */
public class BuildException extends Exception {

    public BuildException(String message) {
        super(message);
    }

    /**
     * The cause's own message is the reason, so the user reads it without the exception's class
     * name.
     */
    public BuildException(Throwable cause) {
        // A message-less cause falls back to its toString(). The cause must not be null.
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
