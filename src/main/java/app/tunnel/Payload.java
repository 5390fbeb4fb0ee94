package app.tunnel;

/**
 * Upload unit for TunnelState tunnels. endTime is reported back through markUploaded.
 */
public final class Payload {
    public byte[] bytes;
    public long startTime;
    public long endTime;
}
