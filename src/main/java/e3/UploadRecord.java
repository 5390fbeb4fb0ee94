package e3;

/**
 * A record handed to the upload controller.
 */
public final class UploadRecord {
    public final byte[] data;

    public UploadRecord(byte[] data) {
        this.data = data;
    }
}
