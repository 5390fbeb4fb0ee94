package satellite;

/**
 * One satellite as the GNSS service last saw it: signal strength, use in the fix, and type. The
 * status readers name the same satellite with the subclasses' fuller fields.
 */
public class SatelliteSample {
    public float cn0;
    public boolean usable;
    public int type;
}
