/*
 * Holds the principal language, a list of additional languages and two flags about language
 * selection, and stores them under one languages element. The principal Language object is created
 * once and reused. readElement therefore updates it in place, and property listeners attached
 * through this class stay registered on it. Additional languages and both flags are written only
 * when MelmeDorApplication reports isSupported, but reading takes them whenever they are present.
 */
package com.melmedor.config;

import com.melmedor.config.ConfigBean;
import com.melmedor.config.Project;
import com.melmedor.MelmeDorApplication;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class LanguageConfig extends ConfigBean {
    private static final String LANGUAGES = "languages";
    private static final String PRINCIPAL_LANGUAGE = "principalLanguage";
    private static final String ADDITIONAL_LANGUAGES = "additionalLanguages";
    private static final String LANGUAGE = "language";
    private static final String SKIP_LANGUAGE_SELECTION = "skipLanguageSelection";
    private static final String LANGUAGE_SELECTION_IN_PRINCIPAL_LANGUAGE = "languageSelectionInPrincipalLanguage";

    private Language principalLanguage;
    private List<Language> additionalLanguages;
    private boolean skipLanguageSelection;
    private boolean languageSelectionInPrincipalLanguage;

    public LanguageConfig(Project project) {
        super(project);
        // Starts as en; readElement overwrites it only when a principalLanguage element exists.
        principalLanguage = new Language(project, "en");
        additionalLanguages = new ArrayList<Language>();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        super.addPropertyChangeListener(listener);
        // Listeners are passed on to the principal language only; the additional languages and the
        // two flags fire nothing through them.
        principalLanguage.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
        principalLanguage.removePropertyChangeListener(listener);
    }

    public Language getPrincipalLanguage() {
        return principalLanguage;
    }

    public List<Language> getAdditionalLanguages() {
        return additionalLanguages;
    }

    public boolean isSkipLanguageSelection() {
        return skipLanguageSelection;
    }

    public void setSkipLanguageSelection(boolean skipLanguageSelection) {
        this.skipLanguageSelection = skipLanguageSelection;
    }

    public boolean isLanguageSelectionInPrincipalLanguage() {
        return languageSelectionInPrincipalLanguage;
    }

    public void setLanguageSelectionInPrincipalLanguage(boolean languageSelectionInPrincipalLanguage) {
        this.languageSelectionInPrincipalLanguage = languageSelectionInPrincipalLanguage;
    }

    @Override
    public void writeElement(Element parent) {
        Element languages = new Element(LANGUAGES);

        Element primary = new Element(PRINCIPAL_LANGUAGE);
        principalLanguage.writeElement(primary);
        languages.addContent(primary);

        // When this returns false, only the principal language is saved, so the additional
        // languages and flags held in memory are left out of the file.
        if (MelmeDorApplication.getInstance().isSupported()) {
            writeBoolean(languages, SKIP_LANGUAGE_SELECTION, skipLanguageSelection);
            writeBoolean(languages, LANGUAGE_SELECTION_IN_PRINCIPAL_LANGUAGE, languageSelectionInPrincipalLanguage);

            Element additional = new Element(ADDITIONAL_LANGUAGES);
            for (Language l : additionalLanguages) {
                // Each additional language gets its own language element, since Language writes
                // its attributes onto the element it is given rather than creating one.
                Element le = new Element(LANGUAGE);
                l.writeElement(le);
                additional.addContent(le);
            }
            languages.addContent(additional);
        }

        parent.addContent(languages);
    }

    @Override
    public void readElement(Element parent) {
        Element languages = parent.getChild(LANGUAGES);
        if (languages == null) {
            // A missing languages element leaves every field, including the additional list, as it
            // was.
            return;
        }
        // The current values serve as fallbacks when these attributes are absent.
        skipLanguageSelection = readBoolean(languages, SKIP_LANGUAGE_SELECTION, skipLanguageSelection);
        languageSelectionInPrincipalLanguage = readBoolean(languages, LANGUAGE_SELECTION_IN_PRINCIPAL_LANGUAGE, languageSelectionInPrincipalLanguage);

        Element primary = languages.getChild(PRINCIPAL_LANGUAGE);
        if (primary != null) {
            principalLanguage.readElement(primary);
        }
        // Cleared only after a languages element is found, so a languages element with no
        // additionalLanguages child ends with an empty list.
        additionalLanguages.clear();
        Element additional = languages.getChild(ADDITIONAL_LANGUAGES);
        if (additional != null) {
            List additionalLanguageElements = additional.getChildren(LANGUAGE);
            for (Iterator iterator = additionalLanguageElements.iterator(); iterator.hasNext();) {
                Element le = (Element)iterator.next();
                // New entries start with id en and are then read from their own element.
                Language l = new Language(getProject());
                l.readElement(le);
                additionalLanguages.add(l);
            }
        }
    }
}
