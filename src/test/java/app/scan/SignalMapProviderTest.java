/*
 * Binds an event sink to the accelerometer through the signal provider. It fires a sensor event
 * through the listeners the shadow sensor manager holds and checks that the sink gets the type and
 * values, and that unbinding leaves no listener registered. It also checks that binding a sensor
 * the device lacks fails with no entry, and the distance helper on a plain 3-4-5 case.
 */
package app.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.core.AppContext;
import app.sensor.SensorEventSink;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SignalMapProviderTest {

    @Test
    public void boundSinkGetsTheSensorReadingsUntilUnbound() {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(manager);
        // Only sensors added to the shadow exist, so the accelerometer is registered here and the
        // pressure sensor is not.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accel);
        List<float[]> got = new ArrayList<>();
        SensorEventSink sink = (type, timestamp, values) -> {
            assertEquals(Sensor.TYPE_ACCELEROMETER, type);
            got.add(values);
        };

        assertTrue(SignalMapProvider.INSTANCE.bindSignal(sink, Sensor.TYPE_ACCELEROMETER,
                SensorManager.SENSOR_DELAY_GAME, null));
        SensorEvent event = SensorEventBuilder.newBuilder(accel, new float[]{1f, 0f, 9.8f}).setTimestamp(5).build();
        // The shadow does not produce events itself, so the test hands the event to every
        // registered listener.
        for (SensorEventListener l : shadow.getListeners()) {
            l.onSensorChanged(event);
        }
        assertEquals(1, got.size());
        // The exact readings pass through, compared with zero tolerance.
        assertArrayEquals(new float[]{1f, 0f, 9.8f}, got.get(0), 0f);

        SignalMapProvider.INSTANCE.unbindSignal(sink);
        // Unbinding removed the listener bindSignal registered with the SensorManager.
        assertTrue(shadow.getListeners().isEmpty());

        // No such sensor on the device: nothing is registered.
        assertFalse(SignalMapProvider.INSTANCE.bindSignal(sink, Sensor.TYPE_PRESSURE, 0, null));
        // Because the failed bind stored nothing, there is no entry for the pressure type.
        assertNull(SignalMapProvider.INSTANCE.getSignalEntry(Sensor.TYPE_PRESSURE));
        // The Euclidean distance from (3, 4) to the origin is sqrt(9 + 16) = 5.
        assertEquals(5f, SignalMapProvider.INSTANCE.computeSignalDistance(new float[]{3, 4}, new float[]{0, 0}), 1e-6f);
    }
}
