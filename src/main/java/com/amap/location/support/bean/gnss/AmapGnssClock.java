package com.amap.location.support.bean.gnss;

/**
 * A GNSS receiver clock reading, the fields of android.location.GnssClock. Values the receiver
 * does not report keep the markers below (MAX_VALUE or -1), and flags holds which ones it did.
 */
public final class AmapGnssClock {
    /** GnssClock's has-flags: 1 leap second, 2 time uncertainty, 4 full bias, 8 bias, 16 bias
     * uncertainty, 32 drift, 64 drift uncertainty, 128 elapsed realtime, 256 its uncertainty */
    public int flags;
    public double biasNanos = Double.MAX_VALUE;
    public double biasUncertaintyNanos = -1.0;
    public double driftNanosPerSecond = Double.MAX_VALUE;
    public double driftUncertaintyNanosPerSecond = -1.0;
    public long elapsedRealtimeNanos;
    public double elapsedRealtimeUncertaintyNanos;
    public long fullBiasNanos = Long.MAX_VALUE;
    public int hardwareClockDiscontinuityCount;
    public int leapSecond = -1;
    public long timeNanos;
    public double timeUncertaintyNanos = -1.0;

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }
}
