/*
 * Joins a prefix with an int or a string, with or without a suffix. The concat forms return the
 * StringBuilder so a caller can keep appending; a null string value appends "null".
 */
package app.core;

/**
 * The string joins the compiler emitted for message concatenation.
 */
public final class Strings {
    private Strings() {
    }

    public static String join(String prefix, int value) {
        return prefix + value;
    }

    public static StringBuilder concat(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder concat(String prefix, String value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
