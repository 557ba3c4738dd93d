/*
 * Stores an id and a text string, both empty by default, and exposes them through the IdTextItem
 * interface by delegating getId, setId, getText and setText to the matching value methods.
 * writeElement nests a new element named by elementName under parent. readElement reads the
 * attributes straight from the element it receives, so it is given that element itself.
 */
package com.melmedor.config;

import com.melmedor.config.ConfigBean;
import com.melmedor.config.Project;

import org.jdom.Element;

public class IdTextPair extends ConfigBean implements com.common.lib.base.model.IdTextItem {
    public static final String ID_ATTR = "id";
    public static final String TEXT_ATTR = "text";

    private String elementName;
    private String id = "";
    private String text = "";

    public IdTextPair(Project project, String elementName) {
        super(project);
        this.elementName = elementName;
    }

    @Override
    public String getId() {
        return getIdValue();
    }

    @Override
    public void setId(String id) {
        setIdValue(id);
    }

    @Override
    public String getText() {
        return getTextValue();
    }

    @Override
    public void setText(String text) {
        setTextValue(text);
    }

    public String getIdValue() {
        return id;
    }

    public void setIdValue(String id) {
        // Fired before the assignment, so the event's old value is the previous id.
        firePropertyChange(ID_ATTR, this.id, id);
        this.id = id;
    }

    public String getTextValue() {
        return text;
    }

    public void setTextValue(String text) {
        firePropertyChange(TEXT_ATTR, this.text, text);
        this.text = text;
    }

    @Override
    public void writeElement(Element parent) {
        Element el = new Element(elementName);
        writeString(el, ID_ATTR, id);
        writeString(el, TEXT_ATTR, text);
        parent.addContent(el);
    }

    @Override
    public void readElement(Element parent) {
        id = readString(parent, ID_ATTR, id);
        text = readString(parent, TEXT_ATTR, id);
    }
}
