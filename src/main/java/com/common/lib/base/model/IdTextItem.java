package com.common.lib.base.model;

/**
 * An item made of an id and a text.
 */
public interface IdTextItem {
    String getId();

    void setId(String id);

    String getText();

    void setText(String text);
}
