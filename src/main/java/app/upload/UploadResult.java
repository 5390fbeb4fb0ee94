package app.upload;

/**
 * The outcome of an upload: code 1 success, 0 failure, -1 the server's wait time in value.
 */
public final class UploadResult {
    public static final UploadResult SUCCESS = new UploadResult(0L, 1);
    public static final UploadResult FAILED = new UploadResult(0L, 0);

    public final long value;
    public final int code;

    public UploadResult(long value, int code) {
        this.value = value;
        this.code = code;
    }
}
