package logs;

/**
 * Log text gathered for the next request's raw log: Log2's report lines, one a line. The request
 * builder reads and clears it.
 */
public final class LogBuffer {
    public static final LogBuffer INSTANCE = new LogBuffer();

    private final StringBuilder text = new StringBuilder();

    @Override
    public synchronized String toString() {
        return text.toString();
    }

    public synchronized void append(String line) {
        text.append(line).append('\n');
    }

    public synchronized void clear() {
        text.setLength(0);
    }
}
