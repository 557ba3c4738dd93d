package com.melmedor.builder.util;

/**
 * Version numbers of the version-info resource: at most 4 numbers from 0 to 65535, separated by
 * spaces, commas or dots. An empty text is valid and reads as 0.0.0.0.
 */
public class VersionParser {

    public static boolean isValidVersion(String version) {
        try {
            parse(version);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Returns the 4 numbers, the missing ones 0.
     *
     * @throws IllegalArgumentException with the reason, when the text is not a valid version
     */
    public static int[] parse(String version) {
        int[] numbers = new int[4];
        // A null version throws NullPointerException, which isValidVersion does not catch.
        String text = version.trim();
        if (text.length() == 0) {
            return numbers;
        }
        // A run of separators counts as one, so "1,,2" reads as 1.2.0.0. A leading separator
        // leaves an empty first part, which fails the check below.
        String[] parts = text.split("[ ,.]+");
        if (parts.length > 4) {
            throw new IllegalArgumentException("The version " + version + " has more than 4 numbers.");
        }
        for (int i = 0; i < parts.length; i++) {
            // The digit check runs first, so parseInt never sees a sign or letters. Five digits at
            // most always fit in an int.
            if (!parts[i].matches("\\d{1,5}") || Integer.parseInt(parts[i]) > 65535) {
                throw new IllegalArgumentException("The version " + version
                        + " is invalid. It must be composed of a maximum of 4 numbers from 0 to 65535,"
                        + " separated by spaces, commas or dots.");
            }
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return numbers;
    }
}
