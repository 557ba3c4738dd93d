/*
 * Stores one location string under a configurable element name and resolves it to a path,
 * optionally replacing a single '*' in the file name with a matching file. writeElement creates
 * the named element with the location attribute and then calls the writeExtra hook. readElement
 * reads from the element passed in and calls readExtra, so subclasses add attributes on both
 * sides. Equality and hash code use only the unresolved location and the runtime class.
 */
package com.melmedor.config;

import com.app.common.util.StringUtil;
import com.melmedor.config.ConfigBean;
import com.melmedor.config.Project;
import com.melmedor.builder.FileUtils;

import java.io.File;
import java.io.FilenameFilter;

import org.jdom.Element;

public class LocationConfig extends ConfigBean implements Cloneable {
    public static final String LOCATION = "location";

    private String elementName;
    private String location = "";

    public LocationConfig(Project project, String elementName) {
        super(project);
        this.elementName = elementName;
    }

    public String getLocation(boolean resolve) {
        return resolveValue(location, resolve);
    }

    /**
     * The path argument only supplies the base directory for wildcard matching, and the returned
     * string always comes from this object's resolved location. A relative path is first resolved
     * by FileUtils.resolveFile against this config.
     */
    public String resolvePath(String path) {
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = FileUtils.resolveFile(path, this);
        }
        return resolveWildcard(file);
    }

    // Replaces a single '*' in the file name with the first matching entry in the base directory
    public String resolveWildcard(File baseDirectory) {
        String locationValue = getLocation(true);
        File fileLocation = new File(locationValue);
        final String fileName = fileLocation.getName();
        // Zero or several stars leave the resolved location unchanged. Example: lib/app-*.jar
        // gives prefix app- and suffix .jar, and the listing of lib under the base directory is
        // searched.
        if (StringUtil.countOccurrences('*', fileName) == 1) {
            int starIndex = fileName.indexOf('*');
            final String prefix = fileName.substring(0, starIndex);
            final String suffix = fileName.substring(starIndex + 1);

            String parentName = new File(locationValue).getParent();
            File parent;
            if (parentName == null) {
                parent = baseDirectory;
            } else if (new File(parentName).isAbsolute()) {
                parent = new File(parentName);
            } else {
                parent = new File(baseDirectory, parentName);
            }
            // File.list returns null when parent is not a readable directory, and its order is
            // unspecified, so with several matches the one chosen can vary between systems.
            String[] matches = parent.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.startsWith(prefix) && name.endsWith(suffix);
                }
            });
            if (matches != null && matches.length > 0) {
                // Without a parent the bare match is returned; otherwise the original parent text
                // is kept so a relative location stays relative, e.g. lib plus app-1.0.jar gives
                // lib/app-1.0.jar on Unix.
                if (parentName == null)
                    locationValue = matches[0];
                else
                    locationValue = parentName + File.separator + matches[0];
            }
        }
        return locationValue;
    }

    public void setLocation(String location) {
        firePropertyChange(LOCATION, this.location, location);
        this.location = location;
    }

    @Override
    public void writeElement(Element parent) {
        Element el = new Element(elementName);
        writePath(el, LOCATION, location);
        writeExtra(el);
        parent.addContent(el);
    }

    @Override
    public void readElement(Element parent) {
        location = readPath(parent, LOCATION, location);
        readExtra(parent);
    }

    protected void writeExtra(Element parent) {
    }

    protected void readExtra(Element parent) {
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final LocationConfig that = (LocationConfig)o;

        if (!location.equals(that.location)) return false;

        return true;
    }

    public int hashCode() {
        return location.hashCode();
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String toString() {
        return "LocationConfig{" +
                "location='" + location + '\'' +
                '}';
    }
}
