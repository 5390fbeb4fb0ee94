package sort;

import java.util.Comparator;

import beacon.BeaconRecord;

import wifi.ApRecord;

/**
 * One of the SDK's orders, chosen by kind. Kinds 7 and 15: access points, most recently seen first.
 */
public final class ScanComparator implements Comparator<Object> {
    public final int kind;

    public ScanComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 4:
                // age buckets, youngest first
                return Integer.compare((Integer) a, (Integer) b);
            case 5:
                // beacons in mix mode: most recently seen first
                return Long.compare(((BeaconRecord) b).timestamp, ((BeaconRecord) a).timestamp);
            case 6:
                // beacons otherwise: strongest first
                return Integer.compare(((BeaconRecord) b).rssi, ((BeaconRecord) a).rssi);
            case 8:
                // access points: strongest first
                return Integer.compare(((ApRecord) b).rssiValue, ((ApRecord) a).rssiValue);
            default:
                break;
        }
        return Long.compare(((ApRecord) b).timeMs, ((ApRecord) a).timeMs);
    }
}
