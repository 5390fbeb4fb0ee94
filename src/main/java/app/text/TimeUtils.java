/*
 * Converts nanoseconds to milliseconds, truncating; for example, 1,999,999 ns gives 1 ms.
 */
package app.text;

import java.util.concurrent.TimeUnit;

public final class TimeUtils {
    public static long toMillis(long nanos) {
        return TimeUnit.NANOSECONDS.toMillis(nanos);
    }
}
