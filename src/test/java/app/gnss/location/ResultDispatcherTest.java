/*
 * Checks that ResultDispatcher.onFix routes a fix by the holder it wraps. An IodDiscernListener
 * stores the fix and bumps metric 100825. An IodStateHolder sets its state and passes the fix to
 * the listener in SharedState. A SinkHolder posts it through its sink's session to a fence task. A
 * NetLocationHolder replaces a network jump with the earlier baseline but accepts a gps fix.
 * Metric counts are read as deltas because the counters are static.
 */
package app.gnss.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.DispatchHolder;
import app.location.base.AbstractLocationListener;
import app.location.filter.FilterFlags;
import app.thread.CallContext;
import com.amap.location.support.bean.location.AmapLocation;
import fence.FenceTask;
import iod.IodStateHolder;
import location.ExtLocation;
import location.command.CommandDispatcher;
import locsink.LocationSink;
import metrics.Metrics;
import netloc.NetLocationHolder;
import sink.SinkHolder;
import sink.SinkSession;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ResultDispatcherTest {

    @After
    public void tearDown() {
        SharedState.getInstance().value = null;
        CommandDispatcher.lastLocation = null;
    }

    /**
     * Only latitude and time vary between fixes; longitude, accuracy and area code are fixed.
     */
    private static ExtLocation net(double lat, long time) {
        ExtLocation l = new ExtLocation();
        l.latitude = lat;
        l.longitude = 120.0;
        l.time = time;
        l.accuracy = 50F;
        l.areaCode = "110000";
        return l;
    }

    /**
     * An id never counted reads as 0.
     */
    private static int count(int id) {
        return Metrics.counts.getOrDefault(id, 0);
    }

    @Test
    public void fixesFanOutToTheirHolders() {
        IodDiscernListener iod = new IodDiscernListener();
        iod.running = true;
        ExtLocation fix = net(30.0, 1000L);
        fix.sourceType = 1;
        int fixes = count(100825);
        new ResultDispatcher(iod).onFix(fix);
        assertSame(fix, iod.lastLocation);
        assertEquals(fixes + 1, count(100825));

        IodDiscernListener shared = new IodDiscernListener();
        shared.running = true;
        SharedState.getInstance().value = shared;
        // The last location is 0.01 degree of latitude, about 1.1 km, from the fix, above the
        // threshold of 500, so the state becomes farState 2.
        CommandDispatcher.lastLocation = net(30.01, 0L);
        IodStateHolder state = new IodStateHolder();
        state.distanceThreshold = 500;
        state.farState = 2;
        state.nearState = 1;
        new ResultDispatcher(state).onFix(fix);
        assertSame(fix, shared.lastLocation);
        assertEquals(2, state.state);

        FenceTask fence = new FenceTask("fence", new File("."), false);
        SinkSession session = new SinkSession(fence);
        // The session's dispatcher posts to the main looper; the idle below runs that delivery
        // before the asserts.
        session.dispatcher = new DispatchHolder(new CallContext(Looper.getMainLooper()), null);
        SinkHolder holder = new SinkHolder();
        holder.sink = new LocationSink();
        holder.sink.session = session;
        new ResultDispatcher(holder).onFix(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(fix, holder.sink.lastLocation);
        assertSame(fix, fence.firstLocation);
    }

    @Test
    public void networkJumpIsReplacedByTheBaselineButAGpsFixIsAccepted() {
        NetLocationHolder holder = new NetLocationHolder();
        holder.filterState.active = true;
        holder.indoorSource.flags = new FilterFlags();
        List<AmapLocation> published = new ArrayList<>();
        holder.listener = new AbstractLocationListener() {
            public void onSubLocationChanged(AmapLocation l) { }
            public void onLocationChanged(AmapLocation l) { published.add(l); }
            public void onProviderDisabled(String p) { }
            public void onProviderEnabled(String p) { }
            public void onStatusChanged(String p, int s) { }
        };
        ResultDispatcher filter = new ResultDispatcher(holder);
        // Timeline: a first fix at 30.0, a baseline 10 s later about 11 m away, then 2 s later a
        // fix about 500 m from the baseline.
        filter.onFix(net(30.0, 1000L));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        ExtLocation baseline = net(30.0001, 2000L);
        filter.onFix(baseline);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        int replaced = count(100231);
        filter.onFix(net(30.0046, 3000L));
        // The jump is not published; the baseline is published again as the third entry, marked
        // filtered, with lastCode 4 and metric 100231 bumped.
        assertSame(baseline, published.get(2));
        assertTrue(baseline.filtered && baseline.Z);
        assertEquals(4, holder.lastCode);
        assertEquals(replaced + 1, count(100231));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ExtLocation gps = net(30.0046, 4000L);
        gps.provider = "gps";
        // A fix at the jumped position is accepted once its provider is gps, and it becomes the
        // filter's last location.
        filter.onFix(gps);
        assertSame(gps, published.get(3));
        assertSame(gps, holder.filterState.lastLoc);
    }
}
