package com.melmedor.config;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Files that go into the executable: bundled files, which the launcher extracts by name, and
 * appended files, kept in a table at the end. Stored under a "files" element.
 */
public class FileConfig extends ConfigBean {
    private static final String FILES = "files";
    private static final String BUNDLED = "bundled";
    private static final String APPENDED = "appended";
    private static final String FILE = "file";

    private final List<LocationConfig> bundledEntries = new ArrayList<LocationConfig>();
    private final List<LocationConfig> appendedEntries = new ArrayList<LocationConfig>();

    public FileConfig(Project project) {
        super(project);
    }

    /**
     * Locations relative to the base directory; a directory stands for the files in it.
     */
    public List<LocationConfig> getBundledEntries() {
        // This is the live list: changes go straight into the configuration and fire no change
        // events.
        return bundledEntries;
    }

    public List<LocationConfig> getAppendedEntries() {
        return appendedEntries;
    }

    private LocationConfig createEntry() {
        // Each entry writes itself as a "file" element under the "bundled" or "appended" element.
        return new LocationConfig(getProject(), FILE);
    }

    @Override
    public void writeElement(Element parent) {
        Element el = new Element(FILES);
        // Both list elements are always written, even when empty.
        writeEntries(el, BUNDLED, bundledEntries);
        writeEntries(el, APPENDED, appendedEntries);
        parent.addContent(el);
    }

    private void writeEntries(Element parent, String name, List<LocationConfig> entries) {
        Element el = new Element(name);
        for (LocationConfig entry : entries) {
            entry.writeElement(el);
        }
        parent.addContent(el);
    }

    @Override
    public void readElement(Element parent) {
        Element el = parent.getChild(FILES);
        if (el != null) {
            // With no "files" element, both lists stay as they are.
            readEntries(el.getChild(BUNDLED), bundledEntries);
            readEntries(el.getChild(APPENDED), appendedEntries);
        }
    }

    private void readEntries(Element el, List<LocationConfig> entries) {
        // The list is cleared even when its element is absent, so a "files" element without
        // "bundled" empties the bundled list.
        entries.clear();
        if (el != null) {
            for (Object child : el.getChildren(FILE)) {
                LocationConfig entry = createEntry();
                // The cast is needed because this getChildren returns an untyped list.
                entry.readElement((Element) child);
                entries.add(entry);
            }
        }
    }
}
