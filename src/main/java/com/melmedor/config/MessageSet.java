/*
 * Holds a project's custom message texts as id/text pairs and maps them to and from XML: a
 * "messageSet" element with one "message" child per pair, written in list order.
 */
package com.melmedor.config;

import com.melmedor.config.ConfigBean;
import com.melmedor.config.Project;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class MessageSet extends ConfigBean {
  public static final String MESSAGE_SET_ELEMENT = "messageSet";
  public static final String MESSAGE_ELEMENT = "message";

  private List<IdTextPair> messages = new ArrayList<IdTextPair>();

  public MessageSet(Project context) {
    super(context);
  }

  /**
   * Returns the live list, so callers' additions are kept and written out.
   */
  public List<IdTextPair> getMessages() {
    return messages;
  }

  @Override
  public void writeElement(Element parent) {
    Element messageSetElement = new Element(MESSAGE_SET_ELEMENT);
    for (IdTextPair message : messages) {
      message.writeElement(messageSetElement);
    }
    parent.addContent(messageSetElement);
  }

  @Override
  public void readElement(Element parent) {
    // Reading replaces the whole list; a null element leaves it empty.
    messages.clear();
    if (parent != null) {
      List messageElements = parent.getChildren(MESSAGE_ELEMENT);
      for (Iterator it = messageElements.iterator(); it.hasNext();) {
        Element messageElement = (Element) it.next();
        IdTextPair message = new IdTextPair(getProject(), MESSAGE_ELEMENT);
        message.readElement(messageElement);
        messages.add(message);
      }
    }
  }
}
