package com.app.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** String helpers shared by the program and its libraries. */
public final class StringUtil {

	private StringUtil() {
	}

	public static String repeat(String s, int count) {
		// A negative count gives an empty string instead of an exception.
		return s.repeat(Math.max(0, count));
	}

	public static String stackTraceOf(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/** Replaces every occurrence of find, taken literally. */
	public static String replace(String s, String find, String replacement) {
		return s.replace(find, replacement);
	}

	public static int countOccurrences(char c, String s) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c) {
				count++;
			}
		}
		return count;
	}

	/** True when max is empty or min is lower than max, comparing the numbers between '.' and '_'. */
	public static boolean isValidVersionRange(String min, String max) {
		if (max == null || max.trim().isEmpty()) {
			return true;
		}
		// min must not be null. For example, "1.8" against "1.10" compares 8 with 10 and gives
		// true.
		String[] minParts = min.trim().split("[._]");
		String[] maxParts = max.trim().split("[._]");
		for (int i = 0; i < Math.max(minParts.length, maxParts.length); i++) {
			// Missing parts count as 0, so "1.2" equals "1.2.0", and equal versions give false.
			long a = i < minParts.length ? parse(minParts[i]) : 0;
			long b = i < maxParts.length ? parse(maxParts[i]) : 0;
			if (a != b) {
				return a < b;
			}
		}
		return false;
	}

	private static long parse(String part) {
		try {
			return Long.parseLong(part.trim());
		} catch (NumberFormatException e) {
			// A part that is not a number counts as 0.
			return 0;
		}
	}
}
