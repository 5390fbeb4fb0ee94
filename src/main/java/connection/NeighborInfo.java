package connection;

/**
 * An access point seen in a scan but not connected.
 */
public final class NeighborInfo {
    public HardwareAddress address;
    public int rssi;
    public String name;
    public int ageSec;
    public int channel;
}
