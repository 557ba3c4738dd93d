package com.melmedor.config;

import java.util.MissingResourceException;

/**
 * Replaces the i18n variables ${i18n:KEY} of a text with the entries of the principal language's
 * messages (including its custom localization file). Unknown keys and other variables stay.
 */
public class Localizer extends VariableExpander {
    private static final String I18N_PREFIX = "i18n:";

    private final Project project;

    public Localizer(Project project) {
        this.project = project;
    }

    public String localize(String text) {
        return expand(text);
    }

    @Override
    protected String lookup(String name) {
        // Only ${i18n:...} is replaced. Any other name returns null, so even ${sys.NAME} stays as
        // written.
        if (!name.startsWith(I18N_PREFIX)) {
            return null;
        }
        // Looked up on every variable, so a change of principal language applies from the next
        // call.
        Language language = project.getGeneralConfig().getLanguageSettings().getPrincipalLanguage();
        try {
            return language.getResourceBundle().getString(name.substring(I18N_PREFIX.length()));
        } catch (MissingResourceException e) {
            // A missing key leaves ${i18n:KEY} in the text.
            return null;
        }
    }
}
