/*
 * Offers a fixed list of three message languages and loads each language's messages file on first
 * request. The loaded bundles are cached by language id. Unknown ids fall back to the first
 * language in the list.
 */
package com.melmedor.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * The languages of the launcher messages and their message bundles, the files messages_ID
 * beside this class, keyed by the launcher's message ids. Every call returns the same instances.
 */
public class LanguageRegistry {
    private static final LanguageRegistry instance = new LanguageRegistry();

    /**
     * The order matters: the first entry is the default language.
     */
    private final LanguageInfo[] languages = {
            new LanguageInfo("en", "English"),
            new LanguageInfo("de", "German"),
            new LanguageInfo("fr", "French")
    };
    /**
     * Filled lazily by getBundle. It is only touched inside that synchronized method.
     */
    private final Map<String, ResourceBundle> bundles = new HashMap<String, ResourceBundle>();

    public static LanguageRegistry getInstance() {
        return instance;
    }

    public LanguageInfo[] getLocales() {
        return languages;
    }

    /**
     * Null for an id that is not registered.
     */
    public LanguageInfo getLanguage(String id) {
        // The comparison is language.getId().equals(id), so a null id matches nothing and yields
        // null.
        for (LanguageInfo language : languages) {
            if (language.getId().equals(id)) {
                return language;
            }
        }
        return null;
    }

    public LanguageInfo getDefaultLanguage() {
        return languages[0];
    }

    /**
     * The messages of the language; those of the default language for an unknown id.
     */
    public synchronized ResourceBundle getBundle(String id) {
        // With a null or unregistered id, such as "it", this falls back to "en".
        LanguageInfo language = getLanguage(id);
        if (language == null) {
            language = getDefaultLanguage();
        }
        // The check and the later put run under the object lock, so concurrent callers load each
        // file at most once.
        ResourceBundle bundle = bundles.get(language.getId());
        if (bundle == null) {
            // For "de" this builds "messages_de.properties". With no leading slash,
            // Class.getResourceAsStream resolves it in this class's package.
            String name = "messages_" + language.getId() + ".properties";
            try (InputStream in = LanguageRegistry.class.getResourceAsStream(name)) {
                // The file is read through a UTF-8 reader, so its characters are taken as UTF-8
                // rather than the ISO-8859-1 of the stream constructor.
                bundle = new PropertyResourceBundle(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            bundles.put(language.getId(), bundle);
        }
        return bundle;
    }

    public ResourceBundle getDefaultBundle() {
        return getBundle(getDefaultLanguage().getId());
    }

    /**
     * The constructor is private, so only the registry creates instances.
     */
    public static class LanguageInfo {
        private final String id;
        private final String name;

        private LanguageInfo(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            // For example, "German" for id "de".
            return name;
        }
    }
}
