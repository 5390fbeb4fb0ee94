package satellite;

/**
 * One satellite of a GNSS status report.
 */
public class SatelliteRecord extends SatelliteSample {
    public boolean usedInFix;
    public boolean hasAlmanac;
    public boolean hasEphemeris;
    public int svid;
    public int constellation;
    public float elevation;
    public float azimuth;
    public float carrierFrequency;
}
