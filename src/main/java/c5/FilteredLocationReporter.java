package c5;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.function.Consumer;

/**
 * The location filter's output: report() passes a location on to the listener; delayPending is
 * set while a delayed report is pending.
 */
public final class FilteredLocationReporter {
    public final Consumer<AmapLocation> listener;
    public boolean delayPending;

    public FilteredLocationReporter(Consumer<AmapLocation> listener) {
        this.listener = listener;
    }

    public void report(AmapLocation location) {
        listener.accept(location);
    }
}
