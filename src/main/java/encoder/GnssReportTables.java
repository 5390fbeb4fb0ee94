/*
 * Writes the GNSS report tables through a GnssMessageBuilder. Each create method opens a table
 * with startTable sized to its field count, adds every argument at a fixed slot with a zero
 * default, and returns what endTable gives as the table's offset. The methods share no state; the
 * builder b carries all of it between calls.
 */
package encoder;

import app.core.GnssMessageBuilder;

/**
 * The table layouts of the GNSS reports: each create method writes one table, its fields in the
 * order of the arguments, and returns the table's offset.
 */
public final class GnssReportTables {
    // The reports' schema version.
    public static final int SCHEMA = 1;

    public static int createClock(GnssMessageBuilder b, double bias, double biasUncertainty, double drift,
            double driftUncertainty, long fullBias, int discontinuityCount, int leapSecond, long time,
            double timeUncertainty, long elapsedRealtime, double elapsedRealtimeUncertainty) {
        // The count 11 matches the highest slot index plus one: slots 0 to 10 hold the eleven
        // arguments after b, in order, so a new field needs both a new slot and a larger count.
        b.startTable(11);
        b.addDouble(0, bias, 0.0);
        b.addDouble(1, biasUncertainty, 0.0);
        b.addDouble(2, drift, 0.0);
        b.addDouble(3, driftUncertainty, 0.0);
        b.addLong(4, fullBias, 0L);
        b.addInt(5, discontinuityCount, 0);
        b.addInt(6, leapSecond, 0);
        b.addLong(7, time, 0L);
        b.addDouble(8, timeUncertainty, 0.0);
        b.addLong(9, elapsedRealtime, 0L);
        b.addDouble(10, elapsedRealtimeUncertainty, 0.0);
        // The offset endTable returns is what the caller gets, to place this table inside a larger
        // message.
        return b.endTable();
    }

    public static int createLocation(GnssMessageBuilder b, long time, long elapsed, long fixTime, int provider,
            double longitude, double latitude, double altitude, float accuracy, float speed, float bearing,
            long fixElapsed, int type) {
        b.startTable(12);
        b.addLong(0, time, 0L);
        b.addLong(1, elapsed, 0L);
        b.addLong(2, fixTime, 0L);
        // provider goes in through addOffset, not addInt like type in slot 11, so b treats these
        // two int arguments differently.
        b.addOffset(3, provider, 0);
        b.addDouble(4, longitude, 0.0);
        b.addDouble(5, latitude, 0.0);
        b.addDouble(6, altitude, 0.0);
        b.addFloat(7, accuracy, 0.0);
        b.addFloat(8, speed, 0.0);
        b.addFloat(9, bearing, 0.0);
        b.addLong(10, fixElapsed, 0L);
        b.addInt(11, type, 0);
        return b.endTable();
    }

    public static int createMeasurement(GnssMessageBuilder b, int svid, double timeOffset, double bias, double snr,
            float carrierFrequency, long carrierCycles, double carrierPhase, double carrierPhaseUncertainty,
            double cn0, int codeType, int constellation, int multipath, double rate, double rateUncertainty,
            long svTime, long svTimeUncertainty, double agcLevel, double deltaRange, int deltaRangeState,
            double deltaRangeUncertainty) {
        // Twenty slots, 0 to 19, one per argument after b; codeType at slot 9 is the only one
        // added with addOffset.
        b.startTable(20);
        b.addInt(0, svid, 0);
        b.addDouble(1, timeOffset, 0.0);
        b.addDouble(2, bias, 0.0);
        b.addDouble(3, snr, 0.0);
        b.addFloat(4, carrierFrequency, 0.0);
        b.addLong(5, carrierCycles, 0L);
        b.addDouble(6, carrierPhase, 0.0);
        b.addDouble(7, carrierPhaseUncertainty, 0.0);
        b.addDouble(8, cn0, 0.0);
        b.addOffset(9, codeType, 0);
        b.addInt(10, constellation, 0);
        b.addInt(11, multipath, 0);
        b.addDouble(12, rate, 0.0);
        b.addDouble(13, rateUncertainty, 0.0);
        b.addLong(14, svTime, 0L);
        b.addLong(15, svTimeUncertainty, 0L);
        b.addDouble(16, agcLevel, 0.0);
        b.addDouble(17, deltaRange, 0.0);
        b.addInt(18, deltaRangeState, 0);
        b.addDouble(19, deltaRangeUncertainty, 0.0);
        return b.endTable();
    }

    public static int createCell(GnssMessageBuilder b, byte registered, int mcc, int mnc, int lac, long cid, int type,
            byte primary, byte neighbor, int signal) {
        // Nine slots; registered, primary and neighbor go in as single bytes with addByte, so a
        // caller holding boolean flags must turn them into byte values first.
        b.startTable(9);
        b.addByte(0, registered, 0);
        b.addInt(1, mcc, 0);
        b.addInt(2, mnc, 0);
        b.addInt(3, lac, 0);
        b.addLong(4, cid, 0L);
        b.addInt(5, type, 0);
        b.addByte(6, primary, 0);
        b.addByte(7, neighbor, 0);
        b.addInt(8, signal, 0);
        return b.endTable();
    }

    public static int createFix(GnssMessageBuilder b, long time, double longitude, double latitude, float accuracy,
            float speed, int extra, int detail) {
        // Seven slots: time, position, accuracy and speed as plain values, then extra and detail
        // at slots 5 and 6 through addOffset.
        b.startTable(7);
        b.addLong(0, time, 0L);
        b.addDouble(1, longitude, 0.0);
        b.addDouble(2, latitude, 0.0);
        b.addFloat(3, accuracy, 0.0);
        b.addFloat(4, speed, 0.0);
        b.addOffset(5, extra, 0);
        b.addOffset(6, detail, 0);
        return b.endTable();
    }

    public static int createSatellite(GnssMessageBuilder b, byte usedInFix, int svid, float cn0, float elevation,
            float azimuth, int constellation, byte hasAlmanac, byte hasEphemeris, float carrierFrequency) {
        // Nine slots in argument order; usedInFix, hasAlmanac and hasEphemeris are single bytes
        // like the flags of createCell, and carrierFrequency comes last at slot 8.
        b.startTable(9);
        b.addByte(0, usedInFix, 0);
        b.addInt(1, svid, 0);
        b.addFloat(2, cn0, 0.0);
        b.addFloat(3, elevation, 0.0);
        b.addFloat(4, azimuth, 0.0);
        b.addInt(5, constellation, 0);
        b.addByte(6, hasAlmanac, 0);
        b.addByte(7, hasEphemeris, 0);
        b.addFloat(8, carrierFrequency, 0.0);
        return b.endTable();
    }
}
