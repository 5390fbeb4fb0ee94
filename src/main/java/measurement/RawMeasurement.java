package measurement;

import android.location.GnssMeasurement;

/**
 * One raw GNSS measurement, copied from the platform's GnssMeasurement. flags carries 0x200 when
 * the carrier frequency was reported; values the receiver does not report stay 0 (codeType null).
 */
public final class RawMeasurement {
    public int state;
    public int flags;
    public int svid;
    public int constellationType;
    public int multipathIndicator;
    public float carrierFrequencyHz;
    public long lockTimeNanos;
    public long receivedSvTimeNanos;
    public double accumulatedDeltaRange;
    public double timeOffsetNanos;
    public double pseudorangeRate;
    public double carrierPhase;
    public double cn0;
    public String codeType;

    public RawMeasurement() {
    }

    public RawMeasurement(GnssMeasurement m) {
        state = m.getState();
        svid = m.getSvid();
        constellationType = m.getConstellationType();
        multipathIndicator = m.getMultipathIndicator();
        if (m.hasCarrierFrequencyHz()) {
            flags |= 0x200;
            carrierFrequencyHz = m.getCarrierFrequencyHz();
        }
        receivedSvTimeNanos = m.getReceivedSvTimeNanos();
        accumulatedDeltaRange = m.getAccumulatedDeltaRangeMeters();
        timeOffsetNanos = m.getTimeOffsetNanos();
        pseudorangeRate = m.getPseudorangeRateMetersPerSecond();
        cn0 = m.getCn0DbHz();
        if (m.hasCodeType()) {
            codeType = m.getCodeType();
        }
    }
}
