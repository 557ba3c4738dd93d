/*
 * Stand-in for the installer runtime's property bundle factory, which no registry serves.
 * Written from its caller: loads a .properties file (UTF-8, or ISO-8859-1 where it is not valid
 * UTF-8) as a bundle over the given parent.
 */
package com.install4j.runtime.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class DefaultPropertyResourceBundle extends PropertyResourceBundle {

	private DefaultPropertyResourceBundle(InputStream in, ResourceBundle parent) throws IOException {
		super(in);
		setParent(parent);
	}

	public static ResourceBundle create(File file, ResourceBundle parent) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			return new DefaultPropertyResourceBundle(in, parent);
		}
	}
}
