package connection;

/**
 * The access point the device is connected to.
 */
public final class ConnectionInfo {
    public HardwareAddress address;
    public int time;
    public String name;
    public int strength;
    public boolean secured;
    public int band;
}
