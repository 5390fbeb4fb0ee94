package support;

/**
 * Enums compiled to ints: a constant is its ordinal plus one, so that 0 can stand for null.
 */
public final class EnumSupport {
    public static int ordinal(int value) {
        return value - 1;
    }
}
