/*
 * An event naming its source, with a flag, fixed when created, telling listeners whether the
 * project changed.
 */
package com.melmedor.model;

import java.util.EventObject;

public class ModelEvent extends EventObject {
    private final boolean projectChanged;

    public ModelEvent(Object source, boolean projectChanged) {
        super(source);
        this.projectChanged = projectChanged;
    }

    public boolean isProjectChanged() {
        return projectChanged;
    }
}
