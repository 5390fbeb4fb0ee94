package app.tunnel;

/**
 * Upload unit for TunnelState tunnels. endId, the ID of its last row, is reported back
 * through markUploaded.
 */
public final class Payload {
    public byte[] bytes;
    public long startTime;
    public long endId;
}
