package app.location.wrapper;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Media time helpers.
 */
public final class MediaUtil {
    public static final String TAG = "Util";
    public static final String descriptor = TAG;

    /**
     * value * multiplier / divisor without overflow in between, rounded by mode; a result out of
     * range saturates.
     */
    public static long divideRounded(long value, long multiplier, long divisor, RoundingMode mode) {
        BigDecimal result = BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(multiplier))
                .divide(BigDecimal.valueOf(divisor), 0, mode);
        if (result.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0) {
            return Long.MAX_VALUE;
        }
        if (result.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) < 0) {
            return Long.MIN_VALUE;
        }
        return result.longValue();
    }
}
