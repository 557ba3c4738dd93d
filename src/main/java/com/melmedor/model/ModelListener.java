package com.melmedor.model;

/**
 * Told when the current project is replaced.
 */
public interface ModelListener {
    /**
     * Called with the event's source and its projectChanged flag.
     */
    void onModelChanged(ModelEvent event);
}
