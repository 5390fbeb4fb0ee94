package provider;

import java.util.List;

/**
 * Receives the beacon records of a scan; type 2 carries iBeacon records.
 */
public interface BeaconListener {
    void deliver(int type, List records);
}
