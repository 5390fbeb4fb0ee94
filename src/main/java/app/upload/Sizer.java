package app.upload;

/**
 * An item BatchUploader buffers; its size counts toward the policy's limit.
 */
public interface Sizer {
    long size();
}
