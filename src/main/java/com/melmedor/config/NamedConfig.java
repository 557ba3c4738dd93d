/*
 * Stores one name under a configurable element name, with hooks for subclasses. shouldWriteName
 * can drop the name attribute from the output, and writeExtra and readExtra add further attributes
 * to the same element. readElement reads from the element it is given, not from a child.
 */
package com.melmedor.config;

import com.melmedor.config.ConfigBean;
import com.melmedor.config.Project;

import org.jdom.Element;

public class NamedConfig extends ConfigBean implements Cloneable {
    public static final String NAME = "name";
    private String elementName;
    private String name = "";

    public NamedConfig(Project project, String elementName) {
        super(project);
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }

    public String getName(boolean resolve) {
        return resolveValue(name, resolve);
    }

    public void setName(String name) {
        firePropertyChange(NAME, this.name, name);
        this.name = name;
    }

    @Override
    public void writeElement(Element parent) {
        Element el = new Element(elementName);
        if (shouldWriteName()) {
            writeString(el, NAME, name);
        }
        writeExtra(el);
        parent.addContent(el);
    }

    @Override
    public void readElement(Element parent) {
        name = readString(parent, NAME, name);
        readExtra(parent);
    }

    public String toString() {
        // Returns the raw, unresolved name, which may be empty.
        return name;
    }

    protected boolean shouldWriteName() {
        return true;
    }

    protected void writeExtra(Element parent) {
    }

    protected void readExtra(Element parent) {
    }

    /**
     * Object.clone copies fields shallowly, and since the class implements Cloneable the catch is
     * not reached in practice.
     */
    protected Object clone() {
        try {
            return super.clone();
        } catch(CloneNotSupportedException e) {
            return null;
        }
    }
}
