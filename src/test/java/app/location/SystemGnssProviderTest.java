/*
 * Robolectric tests of the GNSS provider reached through LazyGnssProvider.INSTANCE. With fine
 * location granted, a request is registered and a platform GPS Location is simulated on the shadow
 * LocationManager. The listener must then receive exactly one AmapLocation that carries the same
 * fields. With both location permissions denied, the update request and the satellite-status
 * registration must each return false. The listener only records fixes, so the fixes list is where
 * every result is observed.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.location.support.bean.location.AmapLocation;

import app.core.AppContext;
import app.location.base.AbstractLocationListener;
import app.scan.LazyGnssProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemGnssProviderTest {
    private final List<AmapLocation> fixes = new ArrayList<>();
    private Application app;

    /**
     * Listener handed to the provider. Only onLocationChanged matters here: each call appends to
     * fixes, so the test can count deliveries and inspect the converted bean.
     */
    private final AbstractLocationListener request = new AbstractLocationListener() {
        @Override
        public void onSubLocationChanged(AmapLocation location) {
        }

        @Override
        public void onLocationChanged(AmapLocation location) {
            fixes.add(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status) {
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The static context is set on every run, so each test starts with the current Robolectric
        // application.
        AppContext.context = app;
        request.interval = 1000;
    }

    @Test
    public void gpsFixesReachTheRequestAsLocationBeans() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Registration must report success before any fix is simulated, because the shadow manager
        // delivers only to listeners that are registered.
        assertTrue(LazyGnssProvider.INSTANCE.requestGnssUpdates(request, null));

        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(39.9);
        loc.setLongitude(116.4);
        loc.setAccuracy(5f);
        loc.setSpeed(3f);
        loc.setTime(1000L);
        Bundle extras = new Bundle();
        // 200 does not fit a signed byte: (byte) 200 is 200 - 256 = -56, which is what the
        // assertion below expects under satelliteCount.
        extras.putInt("satellites", 200);
        loc.setExtras(extras);
        shadowOf(lm).simulateLocation(loc);
        // The main looper is drained so that any posted delivery has run before fixes is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        AmapLocation al = fixes.get(0);
        assertEquals("gps", al.provider);
        assertEquals(39.9, al.latitude, 0);
        assertEquals(116.4, al.longitude, 0);
        assertEquals(5f, al.accuracy, 0);
        assertEquals(3f, al.speed, 0);
        assertEquals(1000L, al.time);
        // The satellite count is narrowed to a byte.
        assertEquals((byte) -56, al.getExtra("satelliteCount"));
    }

    @Test
    public void withoutPermissionNothingIsRequested() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse and fine are both denied, so neither GPS updates nor the satellite-status
        // callback may be registered.
        assertFalse(LazyGnssProvider.INSTANCE.requestGnssUpdates(request, null));
        assertFalse(LazyGnssProvider.INSTANCE.registerSatelliteStatus(null, null));
    }
}
