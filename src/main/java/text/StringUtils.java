package text;

/**
 * Small text helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** A builder that starts with the given parts. */
    public static StringBuilder builderOf(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb;
    }
}
