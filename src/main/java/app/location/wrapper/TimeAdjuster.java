package app.location.wrapper;

/**
 * Turns stream timestamps into sample times: the offset is added to the last raw timestamp.
 * -9223372036854775807L marks an unset time.
 */
public final class TimeAdjuster {
    public long firstSampleTimestampUs;
    public long offsetUs = -9223372036854775807L;
    public long lastRawTimestampUs = -9223372036854775807L;

    public TimeAdjuster(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    public synchronized long firstSampleTimestampUs() {
        return firstSampleTimestampUs == Long.MAX_VALUE ? -9223372036854775807L : firstSampleTimestampUs;
    }
}
