/*
 * Compares access points by rssiValue alone, and equal values compare as ties.
 */
package B;

import java.util.Comparator;

import wifi.ApRecord;

/**
 * Orders access points strongest first.
 */
public final class ApSignalComparator implements Comparator<ApRecord> {
    @Override
    public int compare(ApRecord first, ApRecord second) {
        // Swapped arguments sort descending, so -60 comes before -80.
        return Integer.compare(second.rssiValue, first.rssiValue);
    }
}
