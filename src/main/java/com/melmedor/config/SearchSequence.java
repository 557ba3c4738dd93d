/*
 * Keeps an ordered list of search entries of three kinds and stores them in a searchSequence
 * element, each entry writing its own child. A new instance starts with a registry entry followed
 * by JAVA_HOME and JDK_HOME environment-variable entries. readElement replaces the list only when
 * the searchSequence element exists, so loading a document without it keeps those defaults.
 */
package com.melmedor.config;

import com.melmedor.config.ConfigBean;
import com.melmedor.config.Project;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class SearchSequence extends ConfigBean {
    private static final String SEARCH_SEQUENCE = "searchSequence";

    private static final String REGISTRY = "registry";
    private static final String DIRECTORY = "directory";
    private static final String ENV_VAR = "envVar";

    private List<ConfigBean> entries = new ArrayList<ConfigBean>();

    public SearchSequence(Project project) {
        super(project);

        addDefaultEntries();
    }

    public List<ConfigBean> getEntries() {
        return entries;
    }

    @Override
    public void writeElement(Element parent) {
        Element searchSequenceElement = new Element(SEARCH_SEQUENCE);
        for (ConfigBean entry : entries) {
            entry.writeElement(searchSequenceElement);
        }
        parent.addContent(searchSequenceElement);
    }

    @Override
    public void readElement(Element parent) {
        Element searchSequenceElement = parent.getChild(SEARCH_SEQUENCE);
        if (searchSequenceElement != null) {
            entries.clear();
            List<Element> children = searchSequenceElement.getChildren();
            for (Element el : children) {
                // Children with unknown element names give null and are dropped.
                ConfigBean entry = createEntry(el);
                if (entry != null)
                    entries.add(entry);
            }
        }
    }

    /**
     * The child element itself is handed to readElement, because the entry types read their
     * attributes from the element they receive.
     */
    private ConfigBean createEntry(Element el) {
        ConfigBean entry = null;
        String name = el.getName();

        if (name.equals(REGISTRY))
            entry = new RegistrySearch(getProject());
        else if (name.equals(DIRECTORY))
            entry = new DirectorySearch(getProject());
        else if (name.equals(ENV_VAR))
            entry = new EnvVarSearch(getProject());

        if (entry != null) {
            entry.readElement(el);
        }

        return entry;
    }

    private void addDefaultEntries() {
        RegistrySearch rs = new RegistrySearch(getProject());
        entries.add(rs);

        EnvVarSearch evs = new EnvVarSearch(getProject());
        evs.setName("JAVA_HOME");
        entries.add(evs);

        evs = new EnvVarSearch(getProject());
        evs.setName("JDK_HOME");
        entries.add(evs);
    }

    public static class EnvVarSearch extends NamedConfig {

        public EnvVarSearch(Project project) {
            super(project, "envVar");
        }

        /**
         * Equality and hash code use the unresolved name, so entries naming the same variable
         * compare equal.
         */
        public boolean equals(Object o) {
            return o instanceof EnvVarSearch && ((EnvVarSearch)o).getName(false).equals(getName(false));
        }

        public int hashCode() {
            return getName(false).hashCode();
        }
    }

    public static class DirectorySearch extends LocationConfig {
        /**
         * Not written by writeElement, which is inherited unchanged from LocationConfig, so the
         * flag does not survive saving and reloading.
         */
        private transient boolean recursive = false;

        public DirectorySearch(Project project) {
            super(project, DIRECTORY);
        }

        public boolean isRecursive() {
            return recursive;
        }

        public void setRecursive(boolean recursive) {
            this.recursive = recursive;
        }

        public boolean equals(Object o) {
            // The cast holds because super.equals already rejects objects of another class;
            // hashCode stays the inherited location hash, which objects equal here share.
            return super.equals(o) && recursive == ((DirectorySearch)o).isRecursive();
        }
    }

    public static class RegistrySearch extends EmptyElementWriter {
        public RegistrySearch(Project project) {
            super(project, REGISTRY);
        }

        /**
         * Every registry entry equals every other and has the same constant hash, so a collection
         * treats them as one value.
         */
        public boolean equals(Object o) {
            return o instanceof RegistrySearch;
        }

        public int hashCode() {
            return 1;
        }
    }

}
