package app.upload;

/**
 * The outcome of an upload: code 1 success, 0 failure, -1 the server's wait time in value, 2 not
 * attempted.
 */
public final class UploadResult {
    public static final UploadResult SUCCESS = new UploadResult(0L, 1);
    public static final UploadResult FAILED = new UploadResult(0L, 0);
    // No upload was made: the network was below the task's level, or the task had no payload.
    public static final UploadResult DEFAULT = new UploadResult(0L, 2);

    public final long value;
    public final int code;

    public UploadResult(long value, int code) {
        this.value = value;
        this.code = code;
    }
}
