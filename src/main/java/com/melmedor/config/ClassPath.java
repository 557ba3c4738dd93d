/*
 * Holds an ordered list of class path entries and moves it to and from XML. writeElement wraps the
 * output of each entry in one classPath element. readElement first discards the current list, then
 * rebuilds it: createEntry turns each child element's name into one of four entry types, and the
 * new entry reads its own attributes. Three of those types carry only a location and a failOnError
 * flag, through FailOnErrorLocation. The environment-variable type carries a name and the same
 * flag.
 */
package com.melmedor.config;

import com.melmedor.config.ConfigBean;
import com.melmedor.config.Project;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class ClassPath extends ConfigBean {
    public static final String ELEMENTS = "elements";
    private static final String CLASS_PATH = "classPath";

    private static final String SCAN_DIRECTORY = "scanDirectory";
    private static final String DIRECTORY = "directory";
    private static final String ARCHIVE = "archive";
    private static final String ENV_VAR = "envVar";

    /**
     * getEntries hands out this live list, and editing it fires no event, so callers follow list
     * changes with fireElementsChanged.
     */
    private List<ConfigBean> entries = new ArrayList<ConfigBean>();

    public ClassPath(Project project) {
        super(project);
    }

    public List<ConfigBean> getEntries() {
        return entries;
    }

    /**
     * Passes false then true so the old and new values always differ, letting one event stand for
     * any change to the list.
     */
    public void fireElementsChanged() {
        fireBooleanPropertyChange(ELEMENTS, false, true);
    }

    @Override
    public void writeElement(Element parent) {
        Element classPathElement = new Element(CLASS_PATH);
        for (ConfigBean entry : entries) {
            entry.writeElement(classPathElement);
        }
        parent.addContent(classPathElement);
    }

    @Override
    public void readElement(Element parent) {
        // Cleared first, so a document without a classPath element leaves the list empty rather
        // than keeping earlier entries.
        entries.clear();
        Element classPathElement = parent.getChild(CLASS_PATH);
        if (classPathElement != null) {
            List<Element> children = classPathElement.getChildren();
            for (Element el : children) {
                ConfigBean entry = createEntry(el);
                // Children with any other element name produce null and are dropped, so unknown
                // entry types are gone after the next write.
                if (entry != null)
                    entries.add(entry);
            }
        }
    }

    /**
     * Returns null for unrecognised names. The element itself, not its parent, goes to
     * readElement, since each entry type reads its attributes straight from the element it is
     * given.
     */
    private ConfigBean createEntry(Element el) {
        ConfigBean entry = null;
        String name = el.getName();
        if (name.equals(SCAN_DIRECTORY))
            entry = new ClassPathScanDirectory(getProject());
        else if (name.equals(DIRECTORY))
            entry = new ClassPathDirectory(getProject());
        else if (name.equals(ARCHIVE))
            entry = new ClassPathArchive(getProject());
        else if (name.equals(ENV_VAR))
            entry = new ClassPathEnvVar(getProject());

        if (entry != null) {
            entry.readElement(el);
        }
        return entry;
    }

    public static class ClassPathEnvVar extends NamedConfig {
        public static final String FAIL_ON_ERROR = "failOnError";
        private static final String FAIL_ON_ERROR_KEY = "failOnError";

        /**
         * Defaults to true, and readExtra passes the current value as the fallback for
         * readBoolean.
         */
        private boolean failOnError = true;

        public ClassPathEnvVar(Project project) {
            // The element name matches ENV_VAR, which createEntry relies on to rebuild this type
            // when reading.
            super(project, "envVar");
        }

        public boolean isFailOnError() {
            return failOnError;
        }

        public void setFailOnError(boolean failOnError) {
            // The event carries the old field value because it is fired before the assignment.
            fireBooleanPropertyChange(FAIL_ON_ERROR, this.failOnError, failOnError);
            this.failOnError = failOnError;
        }

        @Override
        protected void writeExtra(Element parent) {
            writeBoolean(parent, FAIL_ON_ERROR_KEY, failOnError);
        }

        @Override
        protected void readExtra(Element parent) {
            failOnError = readBoolean(parent, FAIL_ON_ERROR_KEY, failOnError);
        }
    }

    public static class ClassPathArchive extends FailOnErrorLocation {
        public ClassPathArchive(Project project) {
            super(project, ARCHIVE);
        }
    }

    public static class ClassPathDirectory extends FailOnErrorLocation {
        public ClassPathDirectory(Project project) {
            super(project, DIRECTORY);
        }
    }

    public static class ClassPathScanDirectory extends FailOnErrorLocation {
        public ClassPathScanDirectory(Project project) {
            super(project, SCAN_DIRECTORY);
        }
    }
}
