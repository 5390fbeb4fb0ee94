package observation;

/**
 * One satellite signal of an observation epoch: ids ("G5", "1C"), ranges in metres, Doppler in
 * Hz, and ambiguityFlag 1 when the pseudorange is known only modulo one millisecond.
 */
public final class ObservationEntry {
    public String satelliteId;
    public String band;
    public double pseudoRange;
    public double carrierPhase;
    public double doppler;
    public double pseudoRangeRate;
    public double cn0;
    public double frequency;
    public double accumulatedDeltaRange;
    public int indicator;
    public int ambiguityFlag;
    public long lockTimeNanos;
}
