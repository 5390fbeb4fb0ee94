/*
 * Separates item texts with the separator. The kind is stored but join ignores it.
 */
package text;

/**
 * Joins the string forms of items with a separator.
 */
public final class ListJoiner {
    public final String separator;
    public final int kind;

    public ListJoiner(String separator, int kind) {
        this.separator = separator;
        this.kind = kind;
    }

    public String join(Iterable items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            // The test is on the text built so far, so leading items that print as empty get no
            // separator: "" then "a" with "," gives "a".
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
