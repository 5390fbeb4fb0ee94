package statusinfo;

/**
 * The state of one scan as the location task reports it: a code and its text.
 */
public final class StatusHolder {
    public int code;
    public String message;
}
