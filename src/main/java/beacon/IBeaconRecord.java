package beacon;

/**
 * An iBeacon advertisement: its ids and the distance estimated from RSSI and tx power.
 */
public final class IBeaconRecord extends BasicRecord {
    public String uuid;
    public int major;
    public int minor;
    /** metres, -1 when unknown */
    public double distance;
    /** advertising interval, ms */
    public int advInterval;
    public boolean connectable;
    /** the two data words after the ids */
    public int dataA;
    public int dataB;
}
