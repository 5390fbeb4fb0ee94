/*
 * Immutable slow-motion time span in milliseconds, paired with a speed divisor. The constructor
 * rejects any start at or after the end, so (2, 1000, 1000) fails checkArgument. equals, hashCode
 * and toString all use the same three fields, so segments with equal values match as list elements
 * and as map keys.
 */
package app.slowmotion;

import app.util.CommonUtils;

import java.util.Objects;

public final class Segment {
    public final long startTimeMs;
    public final long endTimeMs;
    public final int speedDivisor;

    /**
     * The speed divisor comes first in the argument list, then the start and end times.
     */
    public Segment(int speedDivisor, long startTimeMs, long endTimeMs) {
        CommonUtils.checkArgument(startTimeMs < endTimeMs);
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.speedDivisor = speedDivisor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && Segment.class == obj.getClass()) {
            Segment segment = (Segment) obj;
            if (this.startTimeMs == segment.startTimeMs && this.endTimeMs == segment.endTimeMs && this.speedDivisor == segment.speedDivisor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.startTimeMs, this.endTimeMs, this.speedDivisor);
    }

    @Override
    public final String toString() {
        return "Segment: startTimeMs=" + this.startTimeMs + ", endTimeMs=" + this.endTimeMs + ", speedDivisor=" + this.speedDivisor;
    }
}
