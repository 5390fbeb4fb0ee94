package connection;

/**
 * An access point seen in a scan but not connected.
 */
public final class NeighborInfo {
    public HardwareAddress address;
    public int time;
    public String name;
    public int strength;
    public int frequency;
}
