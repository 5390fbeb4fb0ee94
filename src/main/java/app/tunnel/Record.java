package app.tunnel;

/**
 * Upload unit for DataTunnel owners. endId, the ID of its last row, is reported back
 * through markUploaded.
 */
public final class Record {
    public byte[] bytes;
    public long startTime;
    public long endId;
}
