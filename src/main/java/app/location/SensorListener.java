/*
 * Forwards each sensor reading to the sink in listener as sensor type, timestamp and values.
 * Readings are dropped when no sink is set or the event or its sensor is null.
 */
package app.location;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import app.sensor.SensorEventSink;

public final class SensorListener implements SensorEventListener {
    public SensorEventSink listener;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (listener != null && sensor != null) {
            sensor.getType();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorEventSink sink;
        // The field is copied into sink once, so the null check and the call use the same
        // reference even if listener is reassigned in between.
        if ((sink = listener) != null && event != null && event.sensor != null) {
            sink.onSensorData(event.sensor.getType(), event.timestamp,
                    event.values);
        }
    }
}
