/*
 * Exercises TypedHolder in each role that its constructor arguments select: a size policy over an
 * SQLite upload table, a Handler callback for filtered locations and GNSS algorithm requests, a
 * length-prefixed text form of log bytes, a JPEG length trimmer, a stream-sharing config builder,
 * a camera-provider shutdown, a media period merger and sink-error relay, a result relay, and two
 * static device helpers. Each test wires the collaborators by hand, calls TypedHolder directly and
 * then checks the collaborators' fields. tearDown closes any database that store opened and resets
 * the static padded flag, so no test sees another's state.
 */
package R0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk;

import app.core.AppContext;
import app.core.HandlerOwner;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TypedHolderTest {

    /**
     * Set only by store; tearDown closes its SQLite handle when it is non-null.
     */
    private app.database.Database database;

    @After
    public void tearDown() {
        // Tests that never call store leave this null, so there is nothing to close.
        if (database != null) {
            database.store.db.close();
        }
        // padded is static and is set by the JPEG test, so it is reset here to keep later tests on
        // the unpadded path.
        LargeJpegImageQuirk.padded = false;
    }

    /**
     * Opens upload.db and creates the up table if it is absent, so the table survives repeated
     * calls within one test; the returned tunnel reads that table with the given JSON settings.
     */
    private app.tunnel.DataTunnel store(String settings) throws Exception {
        database = new app.database.Database(RuntimeEnvironment.getApplication(), "upload.db");
        // The columns match what times() reads back: ID gives insertion order and time is the
        // value the tests assert on.
        database.store.db.execSQL("create table if not exists up (ID integer primary key autoincrement, time integer, size integer, data blob)");
        return tunnel("up", settings);
    }

    /**
     * Builds a tunnel bound to the current database; it does not create the table, so a name such
     * as "missing" gives a tunnel whose table does not exist.
     */
    private app.tunnel.DataTunnel tunnel(String table, String settings) throws Exception {
        app.tunnel.DataTunnel tunnel = new app.tunnel.DataTunnel();
        tunnel.TAG = "upload";
        tunnel.suffix = table;
        tunnel.table = table;
        tunnel.database = database;
        tunnel.config = new app.timing.TunnelConfig("upload");
        // The settings string is parsed as JSON, so "{}" keeps every default and a malformed
        // string throws here.
        tunnel.config.json = new JSONObject(settings);
        return tunnel;
    }

    /** A row of the given size: 24 of it is the item's overhead. */
    private static app.tunnel.ByteArraySizer row(long time, int size) {
        // size must be at least 24; row(1, 24) gives an empty data array, and anything smaller
        // throws NegativeArraySizeException.
        app.tunnel.ByteArraySizer item = new app.tunnel.ByteArraySizer();
        item.time = time;
        item.data = new byte[size - 24];
        return item;
    }

    /**
     * Returns the stored times in insertion order, which is what lets the tests tell which rows
     * were deleted.
     */
    private List<Long> times() {
        ArrayList<Long> times = new ArrayList<>();
        // try-with-resources closes the cursor even when an assertion below fails.
        try (Cursor c = database.store.db.rawQuery("select time from up order by ID", null)) {
            while (c.moveToNext()) {
                times.add(c.getLong(0));
            }
        }
        return times;
    }

    @Test
    public void sizePolicyInsertsAndAdmitsWhatFits() throws Exception {
        // Empty settings: every limit below is a default.
        TypedHolder policy = new TypedHolder(store("{}"), 0);
        long now = System.currentTimeMillis();
        // The two rows total 900,000, so the later check of 100,000 lands exactly on the 1,000,000
        // limit and must still pass.
        policy.x(new ArrayList<>(Arrays.asList(row(now, 400000), row(now, 500000))));
        assertEquals(30000L, policy.c());
        assertEquals(120000L, policy.h());
        // 900,000 stored: 100,000 more fits under the default maxSizeInDB of 1,000,000.
        assertTrue(policy.w(100000));
        // w only admits the size; it inserts no row, so the count stays at the two rows from x.
        assertEquals(2, times().size());
    }

    @Test
    public void sizePolicyDeletesExpiredRowsBeforeBlocks() throws Exception {
        long now = System.currentTimeMillis();
        // A limit of 400 with blocks of two rows keeps the numbers small enough to trace by hand.
        TypedHolder policy = new TypedHolder(store("{\"maxSizeInDB\":400,\"blockCount\":2}"), 0);
        // Times 1 and 2 lie far in the past, so these two rows are the expired ones; the other
        // three carry the current time.
        policy.x(new ArrayList<>(Arrays.asList(row(1, 100), row(2, 100), row(now, 100), row(now + 1, 100), row(now + 2, 100))));
        // 500 stored + 100 asked = 200 too much; the two expired rows free exactly that.
        assertTrue(policy.w(100));
        assertEquals(Arrays.asList(now, now + 1, now + 2), times());

        // Nothing expired now: the oldest block of two rows goes.
        assertTrue(policy.w(300));
        assertEquals(Arrays.asList(now + 2), times());
    }

    @Test
    public void sizePolicyFailsWhenTheStoreCannotBeRead() throws Exception {
        // Opens the database without giving the policy the up table.
        store("{}");
        // The tunnel points at a table that was never created, so every read and write through it
        // fails.
        TypedHolder policy = new TypedHolder(tunnel("missing", "{}"), 0);
        assertFalse(policy.w(1));
        // a failed insert is logged, not thrown
        policy.x(new ArrayList<>(Arrays.asList(row(1, 24))));
    }

    @Test
    public void handlerDispatchReportsFilteredLocations() {
        ArrayList<AmapLocation> reported = new ArrayList<>();
        // Each location that the reporter passes on is appended to reported, in the order it was
        // reported.
        c5.FilteredLocationReporter reporter = new c5.FilteredLocationReporter(reported::add);
        reporter.delayPending = true;
        // The holder acts as a Handler.Callback here, so messages sent to the handler reach it.
        TypedHolder callback = new TypedHolder(reporter, 17);
        AmapLocation now = new AmapLocation("gps", 0, 0);
        AmapLocation later = new AmapLocation("gps", 0, 0);

        Handler handler = new Handler(Looper.getMainLooper(), callback);
        // what 1 carries now; it is only handled once the main looper is idled on the next line.
        handler.obtainMessage(1, now).sendToTarget();
        ShadowLooper.idleMainLooper();
        // what 1 reports the location but leaves delayPending set.
        assertTrue(reporter.delayPending);
        // j is called directly with the payload, what and two ints, the same shape as a message.
        callback.j(later, 2, 0, 0);
        assertFalse(reporter.delayPending);
        // unknown what and a null payload are dropped
        callback.j(later, 3, 0, 0);
        callback.j(null, 1, 0, 0);
        // Only the two accepted calls reported anything, so the list holds exactly now and later.
        assertEquals(Arrays.asList(now, later), reported);
    }

    @Test
    public void gnssAlgoRequestsAndTeardown() {
        S3.GnssAlgoManager manager = new S3.GnssAlgoManager();
        // Periodic work is posted on the main looper, which is why the test advances that looper's
        // clock.
        manager.algoHandler = new HandlerOwner(Looper.getMainLooper());
        int[] tornDown = new int[1];
        // Counts teardown calls, so the end of the test can check it ran exactly once.
        manager.teardownCallback = () -> tornDown[0]++;
        // The worker gets its own started thread and a handler on its looper.
        HandlerThread thread = new HandlerThread("algo");
        thread.start();
        manager.worker = new V3.AlgoWorker();
        manager.worker.thread = thread;
        manager.worker.handler = new HandlerOwner(thread.getLooper());
        TypedHolder callback = new TypedHolder(manager, 3);

        // A request with id 1 sent as what 2 switches the manager to running and starts the
        // periodic tick.
        callback.j(new U3.AlgoRequest(1), 2, 1, 0);
        assertTrue(manager.running);
        assertTrue(manager.ticking);
        // the periodic task is due after 5,000 ms when fastTick is not set
        ShadowLooper.idleMainLooper(4999, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, manager.tickCount);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, manager.tickCount);

        callback.j(new U3.AlgoRequest(3), 2, 3, 0);
        // Request 3 registers the manager's teardown callback with the GNSS service under the
        // manager's owner key.
        assertSame(manager.teardownCallback, ((s4.GnssServiceImpl) Q2.SdkServices.gnssService.get()).owners.get(manager.owner));
        // what 3 with arg1 1 removes request 1 from the manager's requests.
        callback.j(null, 3, 1, 0);
        assertFalse(manager.requests.containsKey(1));

        // what 4 stops the manager: running clears, the owner entry goes and the teardown callback
        // runs once.
        callback.j(null, 4, 0, 0);
        assertFalse(manager.running);
        assertNull(((s4.GnssServiceImpl) Q2.SdkServices.gnssService.get()).owners.get(manager.owner));
        assertEquals(1, tornDown[0]);
    }

    @Test
    public void rawLogBytesBecomeLengthPrefixedText() {
        // In this role the holder's text form is built from target.
        TypedHolder holder = new TypedHolder(9, false);
        holder.target = new byte[]{1, 2, 3};
        // The three bytes are preceded by the bytes 3 and 0, and the whole is Base64 with no line
        // wraps.
        assertEquals(Base64.encodeToString(new byte[]{3, 0, 1, 2, 3}, Base64.NO_WRAP), holder.toString());
    }

    @Test
    public void largeJpegIsTrimmedAfterItsEndMarkerOnlyWithTheQuirk() {
        // Eleven bytes in all: the end marker is followed by two zero bytes of padding.
        byte[] jpeg = {-1, -40, -1, -38, 0, 2, 17, -1, -39, 0, 0};
        // Built before any quirk is registered, so it keeps no target and returns the full length.
        TypedHolder noQuirk = new TypedHolder(4);
        assertNull(noQuirk.target);
        assertEquals(11, noQuirk.jpegImageLength(jpeg));

        // The quirk list is a shared singleton, so the finally block clears it whatever the
        // outcome.
        S.DeviceQuirks.INSTANCE.quirks.add(new LargeJpegImageQuirk());
        try {
            // Built after the quirk was added; this one trims, but only while padded is set.
            TypedHolder withQuirk = new TypedHolder(4);
            assertEquals(11, withQuirk.jpegImageLength(jpeg));
            LargeJpegImageQuirk.padded = true;
            // With padded set the length stops after the end marker: 11 bytes minus the two
            // trailing zeros gives 9.
            assertEquals(9, withQuirk.jpegImageLength(jpeg));
            // no end marker: the whole array is kept
            assertEquals(6, withQuirk.jpegImageLength(Arrays.copyOf(jpeg, 6)));
        } finally {
            S.DeviceQuirks.INSTANCE.quirks.clear();
        }
    }

    @Test
    public void streamSharingConfigGetsItsTargetAndName() {
        L.MutableOptionsBundle options = new L.MutableOptionsBundle();
        // The builder takes over the given bundle rather than copying it, as the assertSame on the
        // next line checks.
        TypedHolder builder = new TypedHolder(options);
        assertSame(options, builder.getMutableConfig());
        assertEquals(config.CaptureType.STREAM_SHARING, options.retrieveOption(L.UseCaseConfig.OPTION_CAPTURE_TYPE, null));
        assertEquals(Z.StreamSharing.class, options.retrieveOption(R.TargetConfig.OPTION_TARGET_CLASS, null));
        // The target name is the StreamSharing canonical name followed by "-" and more text.
        assertTrue(((String) options.retrieveOption(R.TargetConfig.OPTION_TARGET_NAME, null)).startsWith(Z.StreamSharing.class.getCanonicalName() + "-"));
        assertNotNull(builder.getUseCaseConfig());

        L.MutableOptionsBundle wrong = new L.MutableOptionsBundle();
        // A target class other than StreamSharing already present in the bundle has to be refused.
        wrong.insertOption(R.TargetConfig.OPTION_TARGET_CLASS, String.class);
        try {
            new TypedHolder(wrong);
            // AssertionError is not an IllegalArgumentException, so the catch below cannot swallow
            // it and the test fails if no exception is thrown.
            throw new AssertionError("a foreign target class must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void cameraProviderShutdownDropsItsCameras() throws Exception {
        Y3.b_2 provider = new Y3.b_2();
        F.CameraX cameraX = new F.CameraX();
        // State 4 is the value from which the test expects shutdown to proceed and the state to
        // become 5.
        cameraX.state = 4;
        Object other = new Object();
        // Two of the three registry entries are owned by the provider; shutdown must remove both
        // and keep the other one.
        cameraX.cameraRegistry.entries.addAll(Arrays.asList(new L.RegistryEntry(provider), new L.RegistryEntry(other), new L.RegistryEntry(provider)));
        provider.d = cameraX;
        ((java.util.HashSet) provider.h).add("useCase");

        // onFailure of the kind-12 holder drives the provider's shutdown.
        new TypedHolder(provider, 12).onFailure(new Exception());
        assertEquals(1, cameraX.cameraRegistry.entries.size());
        assertSame(other, ((L.RegistryEntry) cameraX.cameraRegistry.entries.get(0)).owner);
        assertEquals(5, cameraX.state);
        // The provider's future is completed by the shutdown.
        assertTrue(((com.google.common.util.concurrent.ListenableFuture) provider.c).isDone());
        assertTrue(((java.util.HashSet) provider.h).isEmpty());
        assertNull(provider.d);

        // while initialising, shutdown is refused
        Y3.b_2 starting = new Y3.b_2();
        F.CameraX init = new F.CameraX();
        // State 2 is the initialising state, in which shutdown is refused.
        init.state = 2;
        starting.d = init;
        try {
            new TypedHolder(starting, 12).onFailure(new Exception());
            throw new AssertionError("shutdown while initialising must throw");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void mediaHelpersMergeTracksAndPostSinkErrors() {
        e1.i_2 period = new e1.i_2();
        T_2 a = new T_2(1);
        T_2 b = new T_2(2);
        T_2 c = new T_2(3);
        // Two child groups: the first holds a and b, the second holds c.
        period.t = new e1.o[]{new e1.o(a, b), new e1.o(c)};
        // Two children are still pending, so the merge happens only on the second onChildPrepared.
        period.r = 2;
        ArrayList<Object> prepared = new ArrayList<>();
        period.q = new e1.i_2.Callback() {
            @Override
            public void o(e1.i_2 p) {
                prepared.add(p);
            }

            @Override
            public void l(e1.i_2 p) {
            }
        };
        TypedHolder merger = new TypedHolder(period, 0);
        merger.onChildPrepared();
        assertTrue(prepared.isEmpty());
        merger.onChildPrepared();
        // Merged groups keep child order followed by group order: a, b, c.
        assertEquals(Arrays.asList(a, b, c), Arrays.asList(period.s.groups));
        // The prepared callback fires once, on the last child only.
        assertEquals(1, prepared.size());
        assertEquals(1L, merger.A(5, 6));
        assertEquals(6L, merger.k(5, 6));
        // The expected value equals -Long.MAX_VALUE.
        assertEquals(-9223372036854775807L, merger.p(5, 6));

        ArrayList<Exception> errors = new ArrayList<>();
        // The sink error is handed to a handler on the main looper, so errors stays empty until
        // that looper runs.
        TypedHolder renderer = new TypedHolder(new a1.I_2(new Q2.e_2(new Handler(Looper.getMainLooper()), errors::add)), 0);
        Exception failure = new Exception("sink");
        renderer.onAudioSinkError(failure);
        // Runs the posted error callback.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(failure), errors);
    }

    @Test
    public void uiEngineResultsAreRelayed() {
        ArrayList<Object> results = new ArrayList<>();
        c7.MethodResult result = new c7.MethodResult() {
            @Override
            public void success(Object value) {
                results.add(value);
            }

            @Override
            public void error(String code, String message, Object details) {
                results.add(code + ":" + message + ":" + details);
            }
        };
        new TypedHolder(result, 0).u("rows");
        // c takes the details first and the message second; the relayed error code is
        // "sqlite_error".
        new TypedHolder(result, 0).c("details", "locked");
        // Each holder relays exactly one call, in the order the calls were made.
        assertEquals(Arrays.asList("rows", "sqlite_error:locked:details"), results);
    }

    @Test
    public void staticsReadTheDevice() {
        // A null Build.MANUFACTURER comes back as an empty string.
        assertEquals(android.os.Build.MANUFACTURER == null ? "" : android.os.Build.MANUFACTURER, TypedHolder.manufacturer());
        AppContext.context = RuntimeEnvironment.getApplication();
        // Clears the cached instance so the next call builds it from the application context set
        // above.
        TypedHolder.commonPreferences = null;
        HandlerOwner prefs = TypedHolder.commonPreferences();
        assertNotNull(prefs.prefs);
        // A second call returns the cached instance instead of building a new one.
        assertSame(prefs, TypedHolder.commonPreferences());
    }
}
