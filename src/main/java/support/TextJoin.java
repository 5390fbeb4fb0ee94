/*
 * Concatenates each part's String.valueOf text with no separator; a null part adds "null".
 */
package support;

/**
 * Joins the parts' texts.
 */
public final class TextJoin {
    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
