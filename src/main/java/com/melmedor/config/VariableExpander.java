package com.melmedor.config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expands the build-time variables in a value: ${sys.NAME} is the Java system property NAME of
 * the build. Any other ${...}, such as the launcher's runtime variables, is left as it is, so
 * the launcher still receives it.
 */
public class VariableExpander {
    /**
     * A name may not contain $, { or }. In "${a${b}}" only "${b}" matches, and "${}" never
     * matches.
     */
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^${}]+)\\}");
    private static final String SYSTEM_PREFIX = "sys.";

    public String expand(String value) {
        Matcher matcher = VARIABLE.matcher(value);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String replacement = lookup(matcher.group(1));
            // quoteReplacement keeps $ and \ in a value literal. An unknown variable puts back the
            // exact text it matched.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement == null ? matcher.group() : replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * The value of a variable, or null when it is unknown.
     */
    protected String lookup(String name) {
        // An unset property gives null, so "${sys.NAME}" stays in the text. "${sys.user.home}"
        // becomes that property's value.
        return name.startsWith(SYSTEM_PREFIX) ? System.getProperty(name.substring(SYSTEM_PREFIX.length())) : null;
    }
}
