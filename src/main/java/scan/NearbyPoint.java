package scan;

import ranges.RangeHolder;

/**
 * A nearby point: primary and secondary are its coordinates, tertiary its accuracy, and range the
 * three small values that the request packs into 16 bits.
 */
public final class NearbyPoint {
    public int primary;
    public int secondary;
    public int tertiary;
    public RangeHolder range;
    public int time;
}
