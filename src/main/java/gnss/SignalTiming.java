/*
 * Carries one signal's ID, frequency and expected time for MeasurementConverter, plus the period
 * constants and floor-modulo helper it uses.
 */
package gnss;

import java.util.concurrent.TimeUnit;

/**
 * 保存单颗卫星信号的卫星标识、载波频率和时间偏移。
 */
public final class SignalTiming {
    public static final long ONE_DAY_NANOS = TimeUnit.DAYS
            .toNanos(1);
    public static final long SEVEN_DAYS_NANOS = TimeUnit.DAYS
            .toNanos(7);
    public static final int[] PRN_OFFSETS = new int[]{1, -4, 5, 6,
            1, -4, 5, 6, -2, -7, 0, -1, -2, -7, 0, -1, 4, -3, 3, 2, 4, -3, 3, 2};
    public String signalCode;
    public float frequency;
    public long timeNanos;

    /**
     * The result takes the sign of y; for example, floorMod(-3, 7) decrements r from 0 to -1 and
     * returns 4.
     */
    public static long floorMod(long x, long y) {
        long r = x / y;
        // 如果有不同的符号, 并且模量不均匀，请调整
        if ((x ^ y) < 0 && (r * y != x)) {
            r--;
        }
        return x - r * y;
    }

}
