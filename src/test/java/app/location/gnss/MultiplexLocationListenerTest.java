/*
 * Tests MultiplexLocationListener against the different targets it wraps: the controller as kind
 * 0, a route tracker, a client group as kind 2, a signal collector, the main location host and a
 * tracking host. Each test builds a target and pushes fixes or status changes straight into the
 * listener on the test thread. It then inspects the target's fields, the global counters or the
 * recorded client callbacks. setUp clears the shared state and the JumpDetector singleton so jump
 * detection starts fresh. tearDown drops the uploader installed by the main-host test.
 */
package app.location.gnss;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import app.core.AppContext;
import app.core.DispatchHolder;
import app.core.ListenerGroup;
import app.core.LocationOption;
import app.gnss.location.JumpDetector;
import app.gnss.location.SharedState;
import app.location.base.AbstractLocationListener;
import app.location.main.MainLocationHost;
import app.packet.LocationPacket;
import app.route.RouteTracker;
import app.signal.SignalCollector;
import app.socket.SocketClient;
import app.thread.CallContext;
import app.tracking.TrackingHost;
import app.tracking.TrackingStats;
import com.amap.location.support.bean.location.AmapLocation;
import location.ExtLocation;
import location.command.CommandDispatcher;
import metrics.Metrics;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiplexLocationListenerTest {
    private final List<String> seen = new ArrayList<>();
    /**
     * Shared by the fan-out and main-host tests; appends "fix:<provider>" and
     * "<provider>:<status>" to seen in call order.
     */
    private final AbstractLocationListener client = new AbstractLocationListener("client") {
        public void onSubLocationChanged(AmapLocation l) { }
        public void onLocationChanged(AmapLocation l) { seen.add("fix:" + l.provider); }
        public void onProviderDisabled(String p) { }
        public void onProviderEnabled(String p) { }
        public void onStatusChanged(String p, int s) { seen.add(p + ":" + s); }
    };

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        SharedState.getInstance().value = null;
        // Nulled so the jump test sees a detector created during its own fixes, with no pending
        // location left from earlier tests.
        JumpDetector.instance = null;
    }

    @After
    public void tearDown() {
        AppContext.context = null;
        Metrics.uploader = null;
    }

    /**
     * Builds a fix with 5 m accuracy; time is in milliseconds and drives the time-gap rules in the
     * route and jump tests.
     */
    private static AmapLocation fix(String provider, double lat, double lon, long time) {
        AmapLocation l = new AmapLocation(provider, 0, 0);
        l.latitude = lat;
        l.longitude = lon;
        l.time = time;
        l.accuracy = 5F;
        return l;
    }

    private static int count(int id) {
        return Metrics.counts.getOrDefault(id, 0);
    }

    @Test
    public void fixIntakeRanksProvidersAndConfirmsAJumpThatReturns() {
        LocationController c = new LocationController();
        // Starting at -1, a network fix with sourceType 1 ranks 4 and a later gps fix raises it to
        // 5.
        c.highestType = -1;
        MultiplexLocationListener l = new MultiplexLocationListener(c, 0);
        ExtLocation net = new ExtLocation();
        net.latitude = 30.0;
        net.longitude = 120.0;
        net.sourceType = 1;
        l.onLocationChanged(net);
        assertEquals(4, c.highestType);
        int jumps = count(100200);
        l.onLocationChanged(fix("gps", 30.0, 120.0, 0L));
        assertEquals(5, c.highestType);
        // Worked jump: moving 0.01° of latitude is about 1.1 km in 1 s, so that fix is held as
        // pending instead of accepted. The next fix, 0.00001° (about 1 m) from the first point,
        // confirms a jump that returned. It counts 100200 once and clears pending.
        AmapLocation away = fix("gps", 30.01, 120.0, 1000L);
        l.onLocationChanged(away);
        assertSame(away, JumpDetector.instance.pendingLocation);
        AmapLocation back = fix("gps", 30.00001, 120.0, 2000L);
        l.onLocationChanged(back);
        assertEquals(jumps + 1, count(100200));
        assertNull(JumpDetector.instance.pendingLocation);
    }

    @Test
    public void routeHistoryKeepsPointsFarEnoughApartInTimeOrSpace() {
        RouteTracker tracker = new RouteTracker();
        MultiplexLocationListener l = new MultiplexLocationListener(tracker);
        // Three fixes leave two points: 0.00009° of latitude is about 10 m, so the later fixes sit
        // close in space and only the time gaps separate them. latest tracks the newest fix
        // whichever points are kept, and dirty is set once a point is stored.
        l.onLocationChanged(fix("gps", 30.0, 120.0, 0L));
        l.onLocationChanged(fix("gps", 30.00009, 120.0, 5000L));
        AmapLocation late = fix("gps", 30.00009, 120.0, 12000L);
        l.onLocationChanged(late);
        assertEquals(2, tracker.state.points.size());
        assertTrue(tracker.state.dirty);
        assertSame(late, tracker.latest);
    }

    @Test
    public void clientFanOutAndSignalCollection() {
        ListenerGroup group = new ListenerGroup();
        LocationOption option = new LocationOption();
        option.clientOption = client;
        group.listeners.add(option);
        // Kind 2 forwards fixes and status changes to each client in order, so seen lists them
        // exactly as sent.
        MultiplexLocationListener fan = new MultiplexLocationListener(group, 2);
        fan.onLocationChanged(fix("gps", 30.0, 120.0, 0L));
        fan.onStatusChanged("gps", 2);
        assertEquals(List.of("fix:gps", "gps:2"), seen);

        // Only the plain gps fix yields a packet; the fix with sourceFlags 768 and the network fix
        // produce none. The single packet carries source "wifi", a count of 1 for its one item,
        // and sequence 1.
        SignalCollector collector = new SignalCollector();
        collector.enabled = true;
        collector.source = new SignalCollector.Source("wifi");
        collector.source.items.add("ap1");
        List<LocationPacket> packets = new ArrayList<>();
        // The sink receives each built packet together with its fix; here it only collects
        // packets.
        collector.sink = (loc, packet) -> packets.add(packet);
        MultiplexLocationListener signals = new MultiplexLocationListener(collector);
        AmapLocation gps = fix("gps", 30.0, 120.0, 0L);
        signals.onLocationChanged(gps);
        AmapLocation fused = fix("gps", 30.0, 120.0, 0L);
        fused.sourceFlags = 768;
        signals.onLocationChanged(fused);
        signals.onLocationChanged(fix("network", 30.0, 120.0, 0L));
        assertEquals(1, packets.size());
        LocationPacket p = packets.get(0);
        assertEquals("wifi,1,1", p.source + "," + p.count + "," + p.sequence);
    }

    @Test
    public void mainFixBookkeepingAndTrackingForwarding() {
        // A gps fix at the main host is stored as the dispatcher's last gps location, forwarded to
        // the nested client, counted under 100767 and sent through the socket as id 110123.
        MainLocationHost host = new MainLocationHost();
        host.nested = client;
        // An uploader with its own socket client lets the sent ids be read back; tearDown removes
        // it.
        Metrics.uploader = new Metrics.Uploader();
        SocketClient socket = new SocketClient();
        Metrics.uploader.client = socket;
        int mains = count(100767);
        AmapLocation gps = fix("gps", 30.0, 120.0, 0L);
        new MultiplexLocationListener(host).onLocationChanged(gps);
        assertSame(gps, CommandDispatcher.lastGpsLocation);
        assertEquals(List.of("fix:gps"), seen);
        assertEquals(mains + 1, count(100767));
        assertEquals(List.of(110123), socket.ids);

        List<Integer> events = new ArrayList<>();
        TrackingHost tracking = new TrackingHost();
        // Tracking messages are captured by their what code: the fix posts 1 and the disabled
        // provider posts 4, both delivered on the next idle.
        tracking.handler = new DispatchHolder(new CallContext(Looper.getMainLooper()), msg -> events.add(msg.what));
        tracking.stats = new TrackingStats();
        // startedAt is set to the current elapsed time so the fix arrives right after the start;
        // counter 100770 goes up by one.
        tracking.stats.startedAt = SystemClock.elapsedRealtime();
        int early = count(100770);
        MultiplexLocationListener track = new MultiplexLocationListener(tracking);
        track.onLocationChanged(gps);
        track.onProviderDisabled("gps");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 4), events);
        assertEquals(early + 1, count(100770));
    }
}
