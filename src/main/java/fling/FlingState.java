package fling;

/**
 * The ramp of an auto-scroll: up over rampUpMillis from startTime, and once endTime is set, down
 * over durationMillis. scrollFactor is the target speed in pixels per millisecond.
 */
public final class FlingState {
    public long startTime = Long.MIN_VALUE;
    public long endTime;
    public long lastTime;
    public float friction;
    public int rampUpMillis;
    public int durationMillis;
    public float scrollFactor;

    public float getInterpolation(long now) {
        if (now < startTime) {
            return 0.0F;
        }
        if (endTime < 0L || now < endTime) {
            return 0.5F * clamp((now - startTime) / (float) rampUpMillis);
        }
        return (1.0F - friction) + friction * clamp((now - endTime) / (float) durationMillis);
    }

    private static float clamp(float value) {
        return value < 0.0F ? 0.0F : Math.min(value, 1.0F);
    }
}
