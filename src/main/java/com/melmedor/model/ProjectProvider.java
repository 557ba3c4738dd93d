package com.melmedor.model;

import com.melmedor.config.Project;

/**
 * Gives access to the project that is being edited.
 */
public interface ProjectProvider {
    /**
     * The project being edited at the time of the call.
     */
    Project getProjectModel();
}
