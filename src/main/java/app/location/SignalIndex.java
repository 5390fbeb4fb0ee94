package app.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.HashMap;

import app.core.AppContext;
import app.core.DispatchHolder;
import app.model.SignalEntry;
import app.sensor.SensorEventSink;
import app.signal.SignalMap;

/**
 * The sensor provider behind SignalMapProvider. Each bound sink gets one SensorListener, kept in
 * entries so that unbinding removes the same listener from the SensorManager.
 */
public final class SignalIndex implements SignalMap {
    public HashMap<SensorEventSink, SensorListener> entries;

    private static SensorManager sensorManager() {
        return (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void bindSignal(SensorEventSink sink, int index) {
        onSignalFrame(sink, index, SensorManager.SENSOR_DELAY_NORMAL, null);
    }

    /**
     * Euclidean distance between two readings, over the axes both hold.
     */
    @Override
    public float computeSignalDistance(float[] values, float[] reference) {
        int n = Math.min(values.length, reference.length);
        double sum = 0;
        for (int i = 0; i < n; i++) {
            double d = values[i] - reference[i];
            sum += d * d;
        }
        return (float) Math.sqrt(sum);
    }

    @Override
    public synchronized void unbindSignal(SensorEventSink sink) {
        SensorListener listener = entries.remove(sink);
        if (listener != null) {
            sensorManager().unregisterListener(listener);
        }
    }

    /**
     * Registers the sink for the sensor of type startIndex at a sampling period of endIndex (µs
     * or a SENSOR_DELAY constant), delivered on the holder's looper, or the main looper without
     * one. False when the device has no such sensor.
     */
    @Override
    public synchronized boolean onSignalFrame(SensorEventSink sink, int startIndex, int endIndex, DispatchHolder holder) {
        SensorManager manager = sensorManager();
        Sensor sensor = manager.getDefaultSensor(startIndex);
        if (sensor == null) {
            return false;
        }
        SensorListener listener = entries.get(sink);
        if (listener == null) {
            listener = new SensorListener();
            listener.listener = sink;
            entries.put(sink, listener);
        }
        return manager.registerListener(listener, sensor, endIndex, holder == null ? null : holder.handler);
    }

    @Override
    public SignalEntry getSignalEntry(int index) {
        Sensor sensor = sensorManager().getDefaultSensor(index);
        if (sensor == null) {
            return null;
        }
        return new SignalEntry(sensor.getType(), sensor.getName(), sensor.getVendor(),
                sensor.getMaximumRange(), sensor.getResolution());
    }
}
