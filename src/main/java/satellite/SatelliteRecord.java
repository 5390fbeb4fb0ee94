package satellite;

/**
 * One satellite of a GNSS status report.
 */
public class SatelliteRecord {
    public boolean usedInFix;
    public boolean hasAlmanac;
    public boolean hasEphemeris;
    public int svid;
    public int constellation;
    public float cn0;
    public float elevation;
    public float azimuth;
    public float carrierFrequency;
}
