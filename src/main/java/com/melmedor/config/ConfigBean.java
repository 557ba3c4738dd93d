package com.melmedor.config;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.jdom.Element;

/**
 * Base of the project's settings beans: the owning project, the XML write and read hooks, change
 * events and attribute helpers. Every change event is also passed to the owning project's
 * listeners, so one listener there hears all changes of the project.
 */
public abstract class ConfigBean {
    private final Project project;
    /**
     * Events carry this bean as their source.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * The project may be null for beans that are not part of a project.
     */
    protected ConfigBean(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    public abstract void writeElement(Element parent);

    public void readElement(Element parent) {
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Nothing is fired when the old and new values are equal.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // The same event object goes to the bean's and the project's listeners. Project listeners
        // therefore see the bean, not the project, as the source.
        PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
        changeSupport.firePropertyChange(event);
        Project owner = getProject();
        // When the bean is the project itself, this check keeps its listeners from hearing each
        // event twice.
        if (owner != null && owner != this) {
            ((ConfigBean) owner).changeSupport.firePropertyChange(event);
        }
    }

    protected void fireBooleanPropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        firePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    protected void fireIntPropertyChange(String propertyName, int oldValue, int newValue) {
        firePropertyChange(propertyName, Integer.valueOf(oldValue), Integer.valueOf(newValue));
    }

    /**
     * The stored text, or with resolve set, the text with the project's variables expanded.
     */
    protected String resolveValue(String raw, boolean resolve) {
        Project owner = getProject();
        if (!resolve || owner == null) {
            return raw;
        }
        return owner.getVariableExpander().expand(raw);
    }

    protected void writeString(Element el, String name, String value) {
        // A null value writes no attribute, so reading it back yields the default.
        if (value != null) {
            el.setAttribute(name, value);
        }
    }

    /**
     * The default is returned only when the attribute is absent.
     */
    protected String readString(Element el, String name, String defaultValue) {
        String value = el.getAttributeValue(name);
        return value == null ? defaultValue : value;
    }

    protected void writeBoolean(Element el, String name, boolean value) {
        el.setAttribute(name, String.valueOf(value));
    }

    protected boolean readBoolean(Element el, String name, boolean defaultValue) {
        String value = el.getAttributeValue(name);
        // Any text other than "true", in any case, reads as false.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    protected void writeInt(Element el, String name, int value) {
        el.setAttribute(name, String.valueOf(value));
    }

    /**
     * A value that is not a number throws NumberFormatException; Project.load reports it as an
     * invalid file.
     */
    protected int readInt(Element el, String name, int defaultValue) {
        String value = el.getAttributeValue(name);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    protected void writePath(Element el, String name, String path) {
        writeString(el, name, path);
    }

    protected String readPath(Element el, String name, String defaultValue) {
        return readString(el, name, defaultValue);
    }

    /**
     * Reads an enum constant stored by its name; an unknown name throws IllegalArgumentException.
     */
    protected <E extends Enum<E>> E readEnum(Element el, String name, E defaultValue) {
        String value = el.getAttributeValue(name);
        // defaultValue must not be null whenever the attribute is present, since its class names
        // the enum.
        return value == null ? defaultValue : Enum.valueOf(defaultValue.getDeclaringClass(), value);
    }
}
