package app.signal;

import app.core.DispatchHolder;
import app.model.SignalEntry;
import app.sensor.SensorEventSink;

/**
 * The device sensors by type: a sink is bound to a sensor type and gets its readings until it is
 * unbound.
 */
public interface SignalMap {
    void bindSignal(SensorEventSink sink, int sensorType);

    float computeSignalDistance(float[] values, float[] reference);

    void unbindSignal(SensorEventSink sink);

    boolean bindSignal(SensorEventSink sink, int sensorType, int samplingPeriod, DispatchHolder holder);

    SignalEntry getSignalEntry(int sensorType);
}
