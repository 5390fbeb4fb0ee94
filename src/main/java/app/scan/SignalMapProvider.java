/*
 * Sensor signal access routed through one lazily built SystemSensorProvider: each SignalMap method
 * calls getOrCreate and passes its arguments through unchanged. The first call of any method, from
 * any thread, constructs the provider under LazyProvider's lock. All callers share that one
 * instance and its listeners map.
 */
package app.scan;

import app.sensor.SensorEventSink;

import app.core.DispatchHolder;
import app.location.SystemSensorProvider;
import app.model.SignalEntry;
import app.signal.SignalMap;

import java.util.HashMap;

/**
 * Lazy singleton facade. Every SignalMap call forwards to one SystemSensorProvider, built on first
 * use.
 */
public final class SignalMapProvider extends LazyProvider implements SignalMap {

    public static final SignalMapProvider INSTANCE;

    static {
        INSTANCE = new SignalMapProvider();
    }

    /**
     * This overload returns nothing, while the four-argument one returns the provider's boolean
     * result.
     */
    @Override
    public final void bindSignal(SensorEventSink sink, int sensorType) {
        ((SignalMap) this.getOrCreate()).bindSignal(sink, sensorType);
    }

    @Override
    public final float computeSignalDistance(float[] values, float[] reference) {
        // Both arrays are passed as given; any length or null checks are left to the provider.
        return ((SignalMap) this.getOrCreate()).computeSignalDistance(values, reference);
    }

    @Override
    public final Object createValue() {
        SystemSensorProvider provider = new SystemSensorProvider();
        // The provider always starts with an empty listeners map.
        provider.listeners = new HashMap<>();
        return provider;
    }

    @Override
    public final void unbindSignal(SensorEventSink sink) {
        ((SignalMap) this.getOrCreate()).unbindSignal(sink);
    }

    @Override
    public final boolean bindSignal(SensorEventSink sink, int sensorType, int samplingPeriod, DispatchHolder holder) {
        return ((SignalMap) this.getOrCreate()).bindSignal(sink, sensorType, samplingPeriod, holder);
    }

    @Override
    public final SignalEntry getSignalEntry(int sensorType) {
        return ((SignalMap) this.getOrCreate()).getSignalEntry(sensorType);
    }
}
