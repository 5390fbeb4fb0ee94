/*
 * Exercises LocationController under Robolectric by driving it through setLocationType and
 * removeFromMain. Each test then checks the effects on the recorder parts, the guard manager, the
 * shared indoor/outdoor listener and the client callbacks. setUp wires the controller by hand with
 * a main-looper dispatch holder, a kind 0 recorder listener and a kind 2 main listener. The main
 * listener fans out to one client whose fix and status callbacks append strings to seen.
 * Controller work is posted, so tests drain the main looper with idle or idleFor before asserting.
 */
package app.location.gnss;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.core.AppContext;
import app.core.ApsManager;
import app.core.DispatchHolder;
import app.core.ListenerGroup;
import app.core.LocationOption;
import app.gnss.iod.IodHolder;
import app.gnss.location.IodDiscernListener;
import app.gnss.location.SharedState;
import app.gnss.recorder.GnssRecorder;
import app.guard.GuarderManager;
import app.location.base.AbstractLocationListener;
import app.thread.CallContext;
import com.amap.location.support.bean.location.AmapLocation;
import metrics.Metrics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationControllerTest {
    /**
     * Holds client callbacks as "fix:<provider>" or "<provider>:<status>" strings in arrival
     * order; tests search it with contains rather than comparing whole lists.
     */
    private final List<String> seen = new ArrayList<>();
    private LocationController c;
    private LocationManager lm;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before any listener registers with the shadow
        // LocationManager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Static context and services are installed before the controller is built; tearDown
        // clears them so later tests in the same JVM start with them unset.
        AppContext.context = app;
        ApsManager.installServices();
        lm = app.getSystemService(LocationManager.class);
        c = new LocationController();
        // Controller work goes to the main looper, which the tests drain explicitly with idle or
        // idleFor.
        c.handler = new DispatchHolder(new CallContext(Looper.getMainLooper()), null);
        // Kind 0 wraps the controller itself, so fixes pushed here update controller state such as
        // highestType and feed the watchdog counters checked in the second test.
        c.recorderListener = new MultiplexLocationListener(c, 0);
        LocationOption option = new LocationOption();
        option.clientOption = new AbstractLocationListener() {
            public void onSubLocationChanged(AmapLocation l) { }
            public void onLocationChanged(AmapLocation l) { seen.add("fix:" + l.provider); }
            public void onProviderDisabled(String p) { }
            public void onProviderEnabled(String p) { }
            public void onStatusChanged(String p, int s) { seen.add(p + ":" + s); }
        };
        ListenerGroup group = new ListenerGroup();
        group.listeners.add(option);
        // Kind 2 forwards each fix or status change to the options in the group; the only one here
        // is the anonymous client above.
        c.mainListener = new MultiplexLocationListener(group, 2);
        c.mainEnabled = true;
        // Both timeout tasks share a class and differ by kind; kind 0 is the location timeout that
        // later reaches the client as status "loc-timeout:0".
        c.locTimeoutTask = new LocationTimeoutTask(c, 0);
        c.reportTask = new LocationTimeoutTask(c, 1);
        c.recorder = new GnssRecorder(Looper.getMainLooper(), c.recorderListener);
        // The shared listener slot is cleared so removeFromMain cannot act on a value left by
        // another test.
        SharedState.getInstance().value = null;
    }

    @After
    public void tearDown() {
        AppContext.context = null;
        SharedState.getInstance().value = null;
        AppContext.services.gnssService = null;
    }

    /**
     * An absent id reads as 0; counters are global and persist across tests, so tests compare
     * before and after values.
     */
    private static int count(int id) {
        return Metrics.counts.getOrDefault(id, 0);
    }

    @Test
    public void modesStartAndStopTheRecorderPartsAndBadTypesAreRefused() {
        // With the guard enabled and a callback set, starting a mode must also start the
        // GuarderManager singleton.
        c.recorder.guarderEnabled = true;
        c.recorder.guarderCallback = "guard";
        // Type 3 sets the fix and NMEA parts to state 1 but leaves the satellite part inactive;
        // the change is posted, hence the idle before asserting.
        c.setLocationType(200L, 3, 0F);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, c.type);
        assertTrue(c.running);
        assertEquals(1, c.recorder.fixPart.state);
        assertEquals(1, c.recorder.nmeaPart.state);
        assertFalse(c.recorder.satellitePart.active);
        assertTrue(GuarderManager.getInstance().started);

        // A GPS fix simulated through the shadow LocationManager reaches the client as "fix:gps"
        // and raises highestType to 5, the rank a gps fix gets.
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
        Location loc = new Location(GPS_PROVIDER);
        loc.setLatitude(30.0);
        loc.setLongitude(120.0);
        loc.setTime(1000L);
        shadowOf(lm).simulateLocation(loc);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.contains("fix:gps"));
        assertEquals(5, c.highestType);

        // Switching to type 6 reconfigures rather than adds: the fix part drops to state 0, the
        // satellite part starts and the guard stops.
        c.setLocationType(200L, 6, 0F);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, c.recorder.fixPart.state);
        assertTrue(c.recorder.satellitePart.active);
        assertFalse(GuarderManager.getInstance().started);

        // Type 4 is refused when used alone and 8 is not an accepted type; both throw
        // IllegalArgumentException with the exact messages checked.
        try {
            c.setLocationType(1000L, 4, 0F);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("type indoor is not used alone", e.getMessage());
        }
        try {
            c.setLocationType(1000L, 8, 0F);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("wrong location type:8", e.getMessage());
        }

        // Besides clearing type, running, mainEnabled and the satellite part, removeFromMain must
        // reset the shared listener's scene from 2 to -1 and the IodHolder sink state from 5 to 0.
        IodDiscernListener iod = new IodDiscernListener();
        iod.lastScene = 2;
        SharedState.getInstance().value = iod;
        IodHolder.sink.setState(5);
        c.removeFromMain();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, c.type);
        assertFalse(c.running || c.mainEnabled || c.recorder.satellitePart.active);
        assertEquals(-1, iod.lastScene);
        assertEquals(0, IodHolder.sink.state);
    }

    @Test
    public void watchdogReportsEvery5sAndTheLocTimeoutTaskFiresAfter20sWithoutFix() {
        c.indoorEnabled = true;
        c.setLocationType(1000L, 1, 0F);
        shadowOf(Looper.getMainLooper()).idle();
        // Baselines are read after start-up so only the fixes and windows below move the two
        // counters.
        int gps = count(100104);
        int none = count(100109);
        AmapLocation fix = new AmapLocation("gps", 0, 0);
        fix.latitude = 30.0;
        fix.longitude = 120.0;
        // Timeline: one gps fix at t=0 makes the first 5 s report bump 100104; the 5–10 s window
        // has no fix, so 100109 goes up; by t=20 s with no further fix the location timeout tells
        // the client "loc-timeout:0".
        c.recorderListener.onLocationChanged(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(gps + 1, count(100104));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(none + 1, count(100109));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(seen.contains("loc-timeout:0"));
    }
}
