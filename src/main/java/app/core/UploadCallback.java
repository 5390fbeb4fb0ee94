package app.core;

/**
 * Told how many bytes a log upload sent (-1 when none were).
 */
public interface UploadCallback {
    void onResult(int size);
}
