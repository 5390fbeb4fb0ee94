package statusinfo;

/**
 * The status of a scan: a code and the message that goes with it.
 */
public final class StatusHolder {
    public int code;
    public String message;
}
