package measurement;

/**
 * One raw GNSS measurement, the fields of android.location.GnssMeasurement. Absent values keep
 * the markers below.
 */
public final class RawMeasurement {
    public int svid;
    public String codeType;
    public double timeOffsetNanos;
    public double biasNanos;
    public double snrInDb = Double.MAX_VALUE;
    public float carrierFrequencyHz = -1.0F;
    public long carrierCycles = Long.MAX_VALUE;
    public double carrierPhase = Double.MAX_VALUE;
    public double carrierPhaseUncertainty = Double.MAX_VALUE;
    public double cn0DbHz;
    public int constellationType;
    public int multipathIndicator;
    public double pseudorangeRate;
    public double pseudorangeRateUncertainty;
    public long receivedSvTimeNanos;
    public long receivedSvTimeUncertaintyNanos;
    public double automaticGainControlLevel = Double.MAX_VALUE;
    public double accumulatedDeltaRange;
    public int accumulatedDeltaRangeState;
    public double accumulatedDeltaRangeUncertainty;
}
