package com.melmedor.config;

import com.melmedor.model.PathItem;
import com.melmedor.model.ProjectModel;

import org.jdom.Element;

/**
 * Persists as a single empty element, named by the constructor argument, with no content.
 */
public class EmptyElementWriter extends PathItem {
  private String elementName;

  public EmptyElementWriter(ProjectModel context, String elementName) {
    super(context);
    this.elementName = elementName;
  }

  @Override
  public void writeExtra(Element parent) {
    parent.addContent(new Element(elementName));
  }
}
