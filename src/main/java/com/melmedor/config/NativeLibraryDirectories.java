/*
 * Keeps an ordered list of native library directory strings, each written as a directory element
 * with a name attribute inside a nativeLibraryDirectories element. Values can be read raw or
 * resolved, and joinDirectories concatenates the resolved ones.
 */
package com.melmedor.config;

import com.melmedor.config.ConfigBean;
import com.melmedor.config.Project;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class NativeLibraryDirectories extends ConfigBean {
    public static final String DIRECTORIES = "directories";
    private static final String NATIVE_LIBRARY_DIRECTORIES = "nativeLibraryDirectories";
    private static final String DIRECTORY = "directory";
    private static final String NAME = "name";

    private List<String> directories = new ArrayList<String>();

    public NativeLibraryDirectories(Project project) {
        super(project);
    }

    /**
     * With resolved false the live list is returned, so edits to it bypass the change event; with
     * true a new list of resolved copies is built.
     */
    public List<String> getDirectories(boolean resolved) {
        if (resolved) {
            List<String> resDirectories = new ArrayList<String>(directories.size());
            for (String dir : directories)
                resDirectories.add(resolveValue(dir, true));
            return resDirectories;
        } else {
            return directories;
        }
    }

    public void setDirectories(List<String> directories) {
        // Also returns early when given this object's own list, which clear would otherwise empty
        // before addAll.
        if (directories.equals(this.directories))
            return;

        // Fired before the list is replaced, with false then true so old and new values always
        // differ.
        fireBooleanPropertyChange(DIRECTORIES, false, true);
        this.directories.clear();
        this.directories.addAll(directories);
    }

    @Override
    public void writeElement(Element parent) {
        Element stdEl = new Element(NATIVE_LIBRARY_DIRECTORIES);
        for (String configEntry : directories) {
            Element el = new Element(DIRECTORY);
            writePath(el, NAME, configEntry);
            stdEl.addContent(el);
        }
        parent.addContent(stdEl);
    }

    @Override
    public void readElement(Element parent) {
        directories.clear();
        Element stdEl = parent.getChild(NATIVE_LIBRARY_DIRECTORIES);
        if (stdEl != null) {
            List children = stdEl.getChildren(DIRECTORY);
            for (Object aChildren : children) {
                Element el = (Element) aChildren;
                String directory = readPath(el, NAME, "");
                // Empty values are skipped, so blank entries do not survive a reload.
                if (directory.length() > 0) {
                    directories.add(directory);
                }
            }
        }
    }

    /**
     * Puts the token between entries only: [a, b] with ; gives a;b, a single entry comes back
     * alone, and no entries give the empty string.
     */
    public String joinDirectories(String token) {
        Iterator iterator = getDirectories(true).iterator();
        StringBuffer buf = new StringBuffer();
        while (iterator.hasNext()) {
            String directory = (String) iterator.next();
            buf.append(directory);
            if (iterator.hasNext())
                buf.append(token);
        }
        return buf.toString();
    }
}
