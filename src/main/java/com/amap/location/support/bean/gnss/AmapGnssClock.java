package com.amap.location.support.bean.gnss;

/**
 * A GNSS receiver clock reading, the fields of android.location.GnssClock. Values the receiver
 * does not report keep the markers below (MAX_VALUE or -1), and b holds which ones it did.
 */
public final class AmapGnssClock {
    /** GnssClock's has-flags: 1 leap second, 2 time uncertainty, 4 full bias, 8 bias, 16 bias
     * uncertainty, 32 drift, 64 drift uncertainty, 128 elapsed realtime, 256 its uncertainty */
    public int b;
    public double c = Double.MAX_VALUE; // bias ns
    public double d = -1.0; // bias uncertainty ns
    public double e = Double.MAX_VALUE; // drift ns/s
    public double f = -1.0; // drift uncertainty ns/s
    public long g; // elapsed realtime ns
    public double h; // elapsed realtime uncertainty ns
    public long i = Long.MAX_VALUE; // full bias ns
    public int j; // hardware clock discontinuity count
    public int k = -1; // leap second
    public long l; // time ns
    public double m = -1.0; // time uncertainty ns

    public boolean a(int flag) {
        return (b & flag) == flag;
    }
}
