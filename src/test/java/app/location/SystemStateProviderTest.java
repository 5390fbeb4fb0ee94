/*
 * Robolectric tests of SystemStateProvider, obtained from LazySystemStateProvider's createValue
 * with a main-looper CallContext installed. A StateRequest built by request() exposes a flag mask
 * and records every notified flag in events. Each test drives broadcasts, settings changes and
 * looper time, then compares the recorded flags. The tests show three behaviours: screen and
 * settings changes are reported after a quiet second, shutdown is reported at once, and
 * unregistering detaches both the receivers and the settings observer. The permission and settings
 * queries read the shadowed system state.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import app.core.AppContext;
import app.scan.LazySystemStateProvider;
import app.state.StateRequest;
import app.system.SystemAccess;
import app.thread.CallContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemStateProviderTest {
    private final List<Long> events = new ArrayList<>();
    private Application app;
    private SystemStateProvider provider;

    /**
     * Each call builds a fresh request with its own mask, while all requests share the one events
     * list.
     */
    private StateRequest request(long flags) {
        return new StateRequest() {
            public long getFlags() {
                return flags;
            }

            public void notifyEvent(long flag, Object data) {
                events.add(flag);
            }
        };
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.looperContext = new CallContext(Looper.getMainLooper());
        provider = (SystemStateProvider) LazySystemStateProvider.INSTANCE.createValue();
    }

    private void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs everything that falls due, which is how
        // the one-second delays are crossed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void changesAreReportedOnceAfterASecond() {
        // The mask is 0x21 | 0x80 | 0x100 = 0x1A1. The only screen event expected is 0x20, so the
        // 0x01 bit adds nothing in this test.
        assertTrue(provider.registerListeners(request(0x21L | 0x80L | 0x100L), null));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idleFor(500);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Screen on comes at 0 ms and screen off at 500 ms. At 1400 ms nothing has been reported;
        // a single 0x20 arrives at 1500 ms, one second after the last change, so the pair
        // collapses into one report.
        idleFor(900);
        assertTrue(events.isEmpty());
        idleFor(100);
        assertEquals(List.of(0x20L), events);

        // The scan-always setting goes through the observer, the adapter through its final states.
        app.getContentResolver().notifyChange(Settings.Global.getUriFor("wifi_scan_always_enabled"), null);
        // Extra state 11 is BluetoothAdapter.STATE_TURNING_ON, a transitional state, so within
        // this second only the observer's 0x80 is recorded.
        app.sendBroadcast(new Intent("android.bluetooth.adapter.action.STATE_CHANGED")
                .putExtra("android.bluetooth.adapter.extra.STATE", 11));
        idleFor(1000);
        assertEquals(List.of(0x20L, 0x80L), events);
        // State 10 is BluetoothAdapter.STATE_OFF, a settled state, and it yields 0x100 after the
        // quiet second.
        app.sendBroadcast(new Intent("android.bluetooth.adapter.action.STATE_CHANGED")
                .putExtra("android.bluetooth.adapter.extra.STATE", 10));
        idleFor(1000);
        assertEquals(List.of(0x20L, 0x80L, 0x100L), events);

        // Unregistering removes the settings observer as well
        assertTrue(provider.unregisterListeners(null));
        app.getContentResolver().notifyChange(Settings.Global.getUriFor("wifi_scan_always_enabled"), null);
        idleFor(1000);
        assertEquals(3, events.size());
    }

    @Test
    public void onlyFlaggedBroadcastsCountAndShutdownIsImmediate() {
        // Only the 0x40 bit is set, so the screen-on broadcast is ignored and ACTION_SHUTDOWN
        // alone is reported, as 64.
        assertTrue(provider.registerListeners(request(0x40L), null));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        // A plain idle with no clock advance is enough here, which shows that the shutdown report
        // is not held for the one-second delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(64L), events);
        assertTrue(provider.unregisterListeners(null));
        // After unregistering, a second shutdown followed by a full second of idling adds nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idleFor(1000);
        assertEquals(1, events.size());
        // A zero mask asks for nothing, and registration then returns false.
        assertFalse(provider.registerListeners(request(0L), null));
    }

    @Test
    public void queriesReadPermissionsAndSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse permission alone counts as approximate location; once fine is granted as well,
        // the same query returns false.
        assertTrue(provider.isApproximateLocationAllowed());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(provider.isApproximateLocationAllowed());

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // Airplane mode is queried on the lazy holder itself rather than on provider.
        assertTrue(LazySystemStateProvider.INSTANCE.isAirplaneModeOn());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        assertFalse(provider.isLocationEnabled());
        // SystemAccess.powerManager is set to null before the query, and isScreenInteractive must
        // then reflect the shadow PowerManager's false interactive state.
        SystemAccess.powerManager = null;
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertFalse(provider.isScreenInteractive());
    }
}
