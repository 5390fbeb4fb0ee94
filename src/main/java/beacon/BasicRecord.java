package beacon;

/**
 * A BLE advertisement that is not an iBeacon frame.
 */
public class BasicRecord extends BeaconRecord {
    public int txPower;
}
