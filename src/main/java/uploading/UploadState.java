package uploading;

/**
 * When the last motion state was taken for an upload; -1 when none was available.
 */
public final class UploadState {
    public volatile long lastTime;
}
