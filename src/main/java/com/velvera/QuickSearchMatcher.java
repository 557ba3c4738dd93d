package com.velvera;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick search rule: a text matches when it contains the pattern, compared up to the first
 * stop character of the text. The highlighter collects every place where the pattern occurs.
 */
public final class QuickSearchMatcher {

    private QuickSearchMatcher() {
    }

    public static boolean matches(String text, String pattern, boolean ignoreCase) {
        return matches(text, null, pattern, ignoreCase);
    }

    /**
     * Cut at each stop character in turn, which leaves the text before the earliest: "a.b:c" with
     * ':' and '.' gives "a". An empty pattern matches any text.
     */
    public static boolean matches(String text, char[] stopChars, String pattern, boolean ignoreCase) {
        if (stopChars != null) {
            for (char stop : stopChars) {
                int index = text.indexOf(stop);
                if (index >= 0) {
                    text = text.substring(0, index);
                }
            }
        }
        return indexOf(text, pattern, 0, ignoreCase) >= 0;
    }

    public static void findMatches(String text, String pattern, SearchHighlighter highlighter, boolean ignoreCase) {
        collectMatches(text, pattern, highlighter, 0, ignoreCase);
    }

    /** Collects the non-overlapping places of the pattern in the text from start on. */
    public static void collectMatches(String text, String pattern, SearchHighlighter highlighter, int start,
        boolean ignoreCase) {
        // Cleared first, so no earlier result survives null or empty input.
        highlighter.ranges.clear();
        if (text == null || pattern == null || pattern.isEmpty()) {
            return;
        }
        for (int index = indexOf(text, pattern, start, ignoreCase); index >= 0;
             index = indexOf(text, pattern, index + pattern.length(), ignoreCase)) {
            highlighter.ranges.add(new int[] {index, index + pattern.length()});
        }
    }

    private static int indexOf(String text, String pattern, int from, boolean ignoreCase) {
        // A negative from counts as 0; a from too near the end gives -1.
        for (int i = Math.max(0, from); i + pattern.length() <= text.length(); i++) {
            if (text.regionMatches(ignoreCase, i, pattern, 0, pattern.length())) {
                return i;
            }
        }
        return -1;
    }

    /** The ranges of a text to highlight, each {start, end}. */
    public static class SearchHighlighter {
        private final List<int[]> ranges = new ArrayList<>();

        public boolean hasMatches() {
            return !ranges.isEmpty();
        }

        public List<int[]> getRanges() {
            // The live list, refilled by each collect.
            return ranges;
        }
    }
}
