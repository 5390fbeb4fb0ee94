/*
 * Copies one platform GnssMeasurement into plain fields through the second constructor. Optional
 * values are read only when the platform's matching has-check passes. Otherwise the field keeps
 * its initial marker: Double.MAX_VALUE, Long.MAX_VALUE, -1 or null.
 */
package measurement;

import android.location.GnssMeasurement;

/**
 * One raw GNSS measurement, the fields of android.location.GnssMeasurement. Absent values keep
 * the markers below; flags carries 0x200 when the carrier frequency was reported.
 */
public final class RawMeasurement {
    public int state;
    public int flags;
    public int svid;
    public String codeType;
    public double timeOffsetNanos;
    public double biasNanos;
    public double snrInDb = Double.MAX_VALUE;
    public float carrierFrequencyHz = -1.0F;
    public long carrierCycles = Long.MAX_VALUE;
    public double carrierPhase = Double.MAX_VALUE;
    public double carrierPhaseUncertainty = Double.MAX_VALUE;
    public double cn0;
    public int constellationType;
    public int multipathIndicator;
    public double pseudorangeRate;
    public double pseudorangeRateUncertainty;
    public long lockTimeNanos;
    public long receivedSvTimeNanos;
    public long receivedSvTimeUncertaintyNanos;
    public double automaticGainControlLevel = Double.MAX_VALUE;
    public double accumulatedDeltaRange;
    public int accumulatedDeltaRangeState;
    public double accumulatedDeltaRangeUncertainty;
    // Read by PlatformUtils.summarizeScores under these names; a score of Double.MAX_VALUE leaves
    // the measurement out there.
    public double score;
    public double magnitude;

    /**
     * Leaves every field at its initial value, so all optional values read as absent and the rest
     * as zero or null.
     */
    public RawMeasurement() {
    }

    /**
     * Required getters are copied as they are. biasNanos, lockTimeNanos, score and magnitude are
     * never set here, so they stay zero.
     */
    public RawMeasurement(GnssMeasurement m) {
        state = m.getState();
        svid = m.getSvid();
        constellationType = m.getConstellationType();
        multipathIndicator = m.getMultipathIndicator();
        if (m.hasCarrierFrequencyHz()) {
            // flags starts at 0 in this constructor, so after this step it is exactly 0x200.
            flags |= 0x200;
            carrierFrequencyHz = m.getCarrierFrequencyHz();
        }
        receivedSvTimeNanos = m.getReceivedSvTimeNanos();
        accumulatedDeltaRange = m.getAccumulatedDeltaRangeMeters();
        timeOffsetNanos = m.getTimeOffsetNanos();
        pseudorangeRate = m.getPseudorangeRateMetersPerSecond();
        pseudorangeRateUncertainty = m.getPseudorangeRateUncertaintyMetersPerSecond();
        receivedSvTimeUncertaintyNanos = m.getReceivedSvTimeUncertaintyNanos();
        accumulatedDeltaRangeState = m.getAccumulatedDeltaRangeState();
        accumulatedDeltaRangeUncertainty = m.getAccumulatedDeltaRangeUncertaintyMeters();
        cn0 = m.getCn0DbHz();
        // Each optional getter runs only after its has-check, so an absent value keeps its field's
        // marker instead of whatever the getter would return.
        if (m.hasSnrInDb()) {
            snrInDb = m.getSnrInDb();
        }
        if (m.hasAutomaticGainControlLevelDb()) {
            automaticGainControlLevel = m.getAutomaticGainControlLevelDb();
        }
        if (m.hasCarrierCycles()) {
            carrierCycles = m.getCarrierCycles();
        }
        if (m.hasCarrierPhase()) {
            carrierPhase = m.getCarrierPhase();
        }
        if (m.hasCarrierPhaseUncertainty()) {
            carrierPhaseUncertainty = m.getCarrierPhaseUncertainty();
        }
        // codeType stays null when the platform reports no code type.
        if (m.hasCodeType()) {
            codeType = m.getCodeType();
        }
    }
}
