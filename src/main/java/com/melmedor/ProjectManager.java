package com.melmedor;

import com.melmedor.config.Project;
import com.melmedor.model.ModelEvent;
import com.melmedor.model.ModelListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current project and whether it has changes that are not saved. Any setting change of
 * the current project marks it dirty.
 */
public class ProjectManager implements PropertyChangeListener {
    private final List<ModelListener> listeners = new ArrayList<ModelListener>();
    private Project currentProject;
    private boolean dirty;

    /**
     * Installs the project as unchanged and tells the listeners that the project was replaced.
     */
    public void setCurrentProject(Project project) {
        // This detaches from the old project so its later changes no longer mark anything dirty.
        if (currentProject != null) {
            currentProject.removePropertyChangeListener(this);
        }
        currentProject = project;
        // dirty is reset before the listeners run, so they see an unchanged project.
        dirty = false;
        if (project != null) {
            project.addPropertyChangeListener(this);
        }
        ModelEvent event = new ModelEvent(this, true);
        // Iterating over a copy lets listeners add or remove themselves during notification.
        for (ModelListener listener : new ArrayList<ModelListener>(listeners)) {
            listener.onModelChanged(event);
        }
    }

    public Project getCurrentProject() {
        return currentProject;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void addListener(ModelListener listener) {
        // There is no duplicate check, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    public void removeListener(ModelListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any property and any value mark the project dirty. Only setCurrentProject or
        // setDirty(false) clear it.
        setDirty(true);
    }
}
