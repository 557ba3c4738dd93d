/*
 * Writes an empty XML element with the given name under the parent, so "foo" adds <foo/> with no
 * attributes or children.
 */
package com.melmedor.config;

import com.melmedor.config.ConfigBean;
import com.melmedor.config.Project;

import org.jdom.Element;

public class EmptyElementWriter extends ConfigBean {
  private String elementName;

  public EmptyElementWriter(Project context, String elementName) {
    super(context);
    this.elementName = elementName;
  }

  @Override
  public void writeElement(Element parent) {
    parent.addContent(new Element(elementName));
  }
}
