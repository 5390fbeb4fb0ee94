package logs;

/**
 * One line of the log writer: when, a tag and the message.
 */
public final class LogEntry {
    public final long time;
    public final String tag;
    public final String message;

    public LogEntry(long time, String tag, String message) {
        this.time = time;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public String toString() {
        return time + "," + tag + "," + message;
    }
}
