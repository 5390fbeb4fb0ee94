package logs;

/**
 * Log text gathered for the next request's raw log; the request builder reads and clears it.
 */
public final class LogBuffer {
    public static final LogBuffer INSTANCE = new LogBuffer();

    private final StringBuilder text = new StringBuilder();

    @Override
    public synchronized String toString() {
        return text.toString();
    }

    public synchronized void clear() {
        text.setLength(0);
    }
}
