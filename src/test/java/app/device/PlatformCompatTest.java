package app.device;

import static org.junit.Assert.assertEquals;

import android.location.LocationRequest;

import app.location.request.LocationRequestConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformCompatTest {

    @Test
    public void locationRequestNeverExpiresAndTakesTheIntervalAsMinimum() {
        LocationRequestConfig config = new LocationRequestConfig();
        config.intervalMillis = 5000;
        LocationRequest request = PlatformCompat.buildLocationRequest(config);
        assertEquals(5000, request.getIntervalMillis());
        assertEquals(5000, request.getMinUpdateIntervalMillis());
        assertEquals(Long.MAX_VALUE, request.getDurationMillis());
        assertEquals(Integer.MAX_VALUE, request.getMaxUpdates());
        assertEquals(0, request.getMaxUpdateDelayMillis());

        config.minUpdateIntervalMillis = 1000;
        assertEquals(1000, PlatformCompat.buildLocationRequest(config).getMinUpdateIntervalMillis());
    }
}
