package c5;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.function.Consumer;

/**
 * The location filter's output: a() passes a location on to the listener; e is set while a
 * delayed report is pending.
 */
public final class c_2 {
    public final Consumer<AmapLocation> listener;
    public boolean e;

    public c_2(Consumer<AmapLocation> listener) {
        this.listener = listener;
    }

    public void a(AmapLocation location) {
        listener.accept(location);
    }
}
