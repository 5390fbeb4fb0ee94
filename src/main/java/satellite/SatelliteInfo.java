package satellite;

/**
 * One satellite of a GNSS status report.
 */
public class SatelliteInfo {
    public int svid;
    public int constellation;
    public float snr;
    public float elevation;
    public float azimuth;
    public float carrierFrequency;
    public boolean usedInFix;
    public boolean hasAlmanac;
    public boolean hasEphemeris;
}
