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
 * listeners so that unbinding removes the same listener from the SensorManager.
 */
public final class SystemSensorProvider implements SignalMap {
    public HashMap<SensorEventSink, SensorListener> listeners;

    private static SensorManager sensorManager() {
        return (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void bindSignal(SensorEventSink sink, int sensorType) {
        bindSignal(sink, sensorType, SensorManager.SENSOR_DELAY_NORMAL, null);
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
        SensorListener listener = listeners.remove(sink);
        if (listener != null) {
            sensorManager().unregisterListener(listener);
        }
    }

    /**
     * Registers the sink for the sensor of type sensorType at a sampling period of samplingPeriod
     * (µs or a SENSOR_DELAY constant), delivered on the holder's looper, or the main looper without
     * one. False when the device has no such sensor.
     */
    @Override
    public synchronized boolean bindSignal(SensorEventSink sink, int sensorType, int samplingPeriod, DispatchHolder holder) {
        SensorManager manager = sensorManager();
        Sensor sensor = manager.getDefaultSensor(sensorType);
        if (sensor == null) {
            return false;
        }
        SensorListener listener = listeners.get(sink);
        if (listener == null) {
            listener = new SensorListener();
            listener.listener = sink;
            listeners.put(sink, listener);
        }
        return manager.registerListener(listener, sensor, samplingPeriod, holder == null ? null : holder.handler);
    }

    @Override
    public SignalEntry getSignalEntry(int sensorType) {
        Sensor sensor = sensorManager().getDefaultSensor(sensorType);
        if (sensor == null) {
            return null;
        }
        return new SignalEntry(sensor.getType(), sensor.getName(), sensor.getVendor(),
                sensor.getMaximumRange(), sensor.getResolution());
    }
}
