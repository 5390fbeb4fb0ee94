package connection;

/**
 * The access point the device is connected to.
 */
public final class ConnectionInfo {
    public HardwareAddress address;
    public int rssi;
    public String name;
    public int ageSec;
    public boolean metered;
    public int wifiStandard;
}
