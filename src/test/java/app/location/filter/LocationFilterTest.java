/*
 * Feeds LocationFilter a short track with the jump filter on and checks the messages it sends to
 * its LocationSink. The test assigns every collaborator itself: history, lock, settings,
 * scheduler, reset task and sink. The scheduler and the sink's handler run on the main looper, and
 * the handler records each message as "what,arg1". The SettingsFlags limits are static and are
 * reset after each test.
 */
package app.location.filter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.DispatchHolder;
import app.location.settings.LocationSettings;
import app.location.token.TaskRunner;
import app.settings.SettingsFlags;
import app.thread.CallContext;
import com.amap.location.support.bean.location.AmapLocation;
import locsink.LocationSink;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationFilterTest {

    @After
    public void tearDown() {
        // These statics outlive the test, so the filter is switched off and every limit is zeroed
        // for later tests.
        SettingsFlags.useFilter = false;
        SettingsFlags.maxGapSeconds = 0;
        SettingsFlags.speedLimit = SettingsFlags.speedDiffLimit = SettingsFlags.accelLimit = SettingsFlags.avgDiffLimit = 0;
    }

    private static AmapLocation fix(double lat, long time, float speed) {
        AmapLocation l = new AmapLocation("gps", 0, 0);
        l.latitude = lat;
        l.longitude = 120.0;
        l.time = time;
        l.speed = speed;
        return l;
    }

    @Test
    public void aJumpIsRejectedAndTheRecoveryEventFollows3sLater() {
        SettingsFlags.useFilter = true;
        SettingsFlags.maxGapSeconds = 10;
        SettingsFlags.speedLimit = 200;
        SettingsFlags.speedDiffLimit = 50;
        SettingsFlags.accelLimit = 30;
        SettingsFlags.avgDiffLimit = 50;
        List<String> events = new ArrayList<>();
        CallContext main = new CallContext(Looper.getMainLooper());
        LocationFilter filter = new LocationFilter();
        filter.history = new ArrayList();
        filter.historyLock = new ReentrantReadWriteLock();
        filter.settings = new LocationSettings();
        filter.scheduler = new DispatchHolder(main, null);
        filter.resetTask = new TaskRunner(filter, 2);
        filter.sink = new LocationSink();
        filter.sink.connected = true;
        // The recording handler makes the order of sink messages the thing under test.
        filter.sink.handler = new DispatchHolder(main, msg -> events.add(msg.what + "," + msg.arg1));

        // 0.000045 degrees of latitude is about 5 m, so the second fix moves about 5 m in 1 s.
        // That matches its 5 m/s speed and stays within every limit; each of these two fixes adds
        // "0,0".
        filter.processLocation(fix(30.0, 0L, 5F));
        filter.processLocation(fix(30.000045, 1000L, 5F));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("0,0", "0,0"), events);

        // 18 km/h to 180 km/h in one second is past the acceleration limit.
        filter.processLocation(fix(30.0005, 2000L, 50F));
        // 0.000455 degrees is about 50 m in 1 s, and the speed rises by 45 m/s in one second,
        // above accelLimit 30. The events then read "0,0" and "2,2", and notified is set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("0,0", "0,0", "0,0", "2,2"), events);
        assertTrue(filter.notified);
        // Three seconds later the reset task sends "3,2" and clears notified.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("3,2", events.get(4));
        assertFalse(filter.notified);

        // A fix after a gap longer than maxGapSeconds is rejected too.
        filter.processLocation(fix(30.0006, 20000L, 5F));
        // The gap is 20000 - 2000 = 18 s against maxGapSeconds 10, and the rejection shows up as
        // "2,2" at index 6.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2,2", events.get(6));
    }
}
