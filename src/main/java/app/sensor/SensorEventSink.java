package app.sensor;

/**
 * Receives the readings of one sensor: its type, the event time in nanoseconds and the values.
 */
public interface SensorEventSink {
    void onSensorData(int type, long timestamp, float[] values);
}
