package app.core;

/**
 * Builds "Name{value, value}" from a list of DispatchHolder nodes; callers append by linking a
 * node after tail and moving tail to it.
 */
public final class StringHelper {
    public final String className;
    public final DispatchHolder head = new DispatchHolder(0, false);
    public DispatchHolder tail = head;

    public StringHelper(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(className).append('{');
        String separator = "";
        for (DispatchHolder node = head.next; node != null; node = node.next) {
            builder.append(separator).append(node.value);
            separator = ", ";
        }
        return builder.append('}').toString();
    }
}
