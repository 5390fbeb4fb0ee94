package satellite;

/**
 * One satellite as the GNSS service last saw it: signal strength, use in the fix, and type.
 */
public final class SatelliteSample {
    public float cn0;
    public boolean usable;
    public int type;
}
