package dispatch;

import java.util.Comparator;

import app.cache.Estimator;
import app.cache.Sample;

/**
 * A comparator picked by kind. Kind 1 orders an estimator's sample keys newest first, so that the
 * samples kept under its limit are the most recent ones.
 */
public final class SampleTimeComparator implements Comparator {
    public final Object target;
    public final int kind;

    public SampleTimeComparator(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        Estimator est = (Estimator) target;
        return Long.compare(((Sample) est.samples.get(b)).time, ((Sample) est.samples.get(a)).time);
    }
}
