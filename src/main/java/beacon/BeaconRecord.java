package beacon;

/**
 * One Bluetooth device seen by a scan or a classic discovery.
 */
public class BeaconRecord {
    /** elapsed-realtime ms */
    public long timestamp;
    public int rssi;
    /** the MAC as a 48-bit number */
    public long address;
    public int type;
    public String name;
    public int majorClass;
    public int deviceClass;
    public boolean connected;
    public boolean known;
}
