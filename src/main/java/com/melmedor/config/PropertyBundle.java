/*
 * A resource bundle read from a file that keeps its properties and keys in the order they are
 * added, by giving the superclass linked collections; getProperties() returns the last map
 * created, or null before any exists.
 */
package com.melmedor.config;

import com.install4j.runtime.util.FileResourceBundle;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;

public class PropertyBundle extends FileResourceBundle {
  private LinkedHashMap properties;

  public PropertyBundle(File file, ResourceBundle parent) throws IOException {
    super(file, parent);
  }

  public LinkedHashMap getProperties() {
    return properties;
  }

  protected HashMap createProperties() {
    return (properties = new LinkedHashMap());
  }

  protected HashSet createSet() {
    return new LinkedHashSet();
  }
}
