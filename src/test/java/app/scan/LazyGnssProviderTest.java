/*
 * Switches the GPS provider off and then on in the shadow LocationManager and checks that
 * isGpsEnabled follows each change. The result is read again on every call, not kept from the
 * first one.
 */
package app.scan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import app.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LazyGnssProviderTest {

    @Test
    public void gpsEnabledFollowsTheDevicesGpsProvider() {
        Context app = RuntimeEnvironment.getApplication();
        // The provider is given the application context, whose LocationManager is the one the
        // shadow controls.
        AppContext.context = app;
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(LazyGnssProvider.INSTANCE.isGpsEnabled());
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(LazyGnssProvider.INSTANCE.isGpsEnabled());
    }
}
