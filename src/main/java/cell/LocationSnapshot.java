package cell;

/**
 * The serving cell at a moment: its ids and signal strength (dBm).
 */
public final class LocationSnapshot {
    public int mcc;
    public int mnc;
    public int lac;
    public long cellId;
    public int signal;
}
