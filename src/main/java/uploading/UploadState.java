package uploading;

/**
 * When the last connected-AP record was taken for an upload; -1 when none was available.
 */
public final class UploadState {
    public volatile long lastTime;
}
