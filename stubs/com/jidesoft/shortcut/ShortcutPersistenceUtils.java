/*
 * Stand-in for the commercial shortcut library's persistence: the editable schemas (the ones a user
 * made) and the name of the active schema, as XML written with JDOM.
 */
package com.jidesoft.shortcut;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ShortcutPersistenceUtils {

	private ShortcutPersistenceUtils() {
	}

	public static void save(ShortcutSchemaManager manager, String path) throws Exception {
		Element root = new Element("shortcuts");
		root.setAttribute("active", manager.getActiveShortcutSchema().getName());
		for (ShortcutSchema schema : manager.getShortcutSchemas()) {
			if (!schema.isEditable()) {
				continue;
			}
			Element schemaElement = new Element("schema").setAttribute("name", schema.getName());
			if (schema.getParent() != null) {
				schemaElement.setAttribute("parent", schema.getParent().getName());
			}
			for (String command : schema.getLocalShortcutKeys()) {
				Element commandElement = new Element("command").setAttribute("name", command);
				for (Shortcut shortcut : schema.getShortcuts(command)) {
					commandElement.addContent(new Element("key").setText(((KeyboardShortcut)shortcut).getKeyStroke().toString()));
				}
				schemaElement.addContent(commandElement);
			}
			root.addContent(schemaElement);
		}
		try (OutputStream out = new FileOutputStream(path)) {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
		}
	}

	public static void load(ShortcutSchemaManager manager, String path) throws Exception {
		Element root = new SAXBuilder().build(new java.io.File(path)).getRootElement();
		for (Object o : root.getChildren("schema")) {
			Element schemaElement = (Element)o;
			ShortcutSchema schema = new ShortcutSchema(schemaElement.getAttributeValue("name"),
					manager.getShortcutSchema(schemaElement.getAttributeValue("parent", "")));
			for (Object c : schemaElement.getChildren("command")) {
				Element commandElement = (Element)c;
				List<Shortcut> shortcuts = new ArrayList<>();
				for (Object k : commandElement.getChildren("key")) {
					shortcuts.add(new KeyboardShortcut(KeyStroke.getKeyStroke(((Element)k).getText())));
				}
				schema.setShortcuts(commandElement.getAttributeValue("name"), shortcuts);
			}
			manager.addShortcutSchema(schema);
		}
		if (manager.getShortcutSchema(root.getAttributeValue("active", "")) != null) {
			manager.setActiveShortcutSchema(root.getAttributeValue("active"));
		}
	}
}
