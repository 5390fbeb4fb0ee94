package app.core;

public final class Formatter {
    /**
     * prefix, first, separator, second: ("at ", " of ") with 3 and 5 gives "at 3 of 5".
     */
    public static String format(int first, int second, String prefix, String separator) {
        return prefix + first + separator + second;
    }
}
