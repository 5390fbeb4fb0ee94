package app.tunnel;

/**
 * Upload unit for DataTunnel owners. endTime is reported back through markUploaded.
 */
public final class Record {
    public byte[] bytes;
    public long startTime;
    public long endTime;
}
