package app.cache;

/**
 * One estimator sample: a level, its value and the wall-clock time it was taken.
 */
public final class Sample {
    public int level;
    public float value;
    public long time;

    public Sample(int level, float value, long time) {
        this.level = level;
        this.value = value;
        this.time = time;
    }
}
