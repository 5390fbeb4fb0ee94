/*
 * Tests a spread of static helpers in CommonUtils and PlatformUtils, one area per test. These
 * cover an HTTP upload checked against a local server and a metrics report decoded from Base64 and
 * gzip back into a FlatBuffers table. Others check Guava-style math and argument checks, cached
 * mode and settings state, channel handler registration, coroutine futures, and small media,
 * database and segment helpers. Several tests change static fields on AppContext or CommonUtils,
 * and uploadTo restores the HTTP client host in a finally block so later tests see the original
 * value.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import app.core.AppContext;
import app.slowmotion.Segment;
import app.slowmotion.SlowMotionConfig;
import app.upload.UploadResult;
import app.util2.PlatformUtils;
import camera.preview.OrientationApi;
import camera.preview.PigeonRegistrar;
import camera.preview.DefaultCodec;
import camera.preview.OrientationHandler;
import com.google.flatbuffers.Table;
import com.sun.net.httpserver.HttpServer;
import db.Database;
import fallback.FallbackCounts;
import gnss.GnssSnapshot;
import gnss.MeasurementEvent;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import kotlin.coroutines.EmptyCoroutineContext;
import measurement.RawMeasurement;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import schema.IndexInfo;
import shared.MessageChannel;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /** Posts to a local server answering with the given status and body; returns the result. */
    private static UploadResult uploadTo(int status, String reply, byte[][] received) throws Exception {
        // Port 0 lets the system pick a free port; the handler stores the request body in
        // received[0] and the ext header in received[1] for the caller to check.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received[0] = exchange.getRequestBody().readAllBytes();
            received[1] = exchange.getRequestHeaders().getFirst("ext").getBytes();
            byte[] body = reply.getBytes();
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String host = AppContext.httpClient.host;
        try {
            // Pointing the shared client's host at the local server routes the request there even
            // though the upload URL names another host.
            AppContext.httpClient.host = "http://127.0.0.1:" + server.getAddress().getPort();
            return CommonUtils.upload("payload".getBytes(), "https://example.invalid/upload");
        } finally {
            AppContext.httpClient.host = host;
            // stop(0) closes the server without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    @Test
    public void uploadSucceedsOnlyForStatus200AndBodyTrue() throws Exception {
        byte[][] received = new byte[2][];
        assertSame(UploadResult.SUCCESS, uploadTo(200, "true", received));
        // The body went gzipped (the cipher stand-in passes bytes through), with the ext header.
        assertArrayEquals("payload".getBytes(), AppContext.gunzip(received[0]));
        assertEquals("120", new String(received[1]));
        // A 200 status with any body other than true, or a true body with status 500, both give
        // FAILED.
        assertSame(UploadResult.FAILED, uploadTo(200, "false", received));
        assertSame(UploadResult.FAILED, uploadTo(500, "true", received));
    }

    /** Reads the event vector (field 5) of the last measurement report logged by Metrics. */
    private static int reportedEvents() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Metrics");
        // Only the newest entry is read, so each call sees the report from the latest
        // reportMeasurements.
        String msg = logs.get(logs.size() - 1).msg;
        assertTrue(msg.startsWith("100542:"));
        // substring(7) skips the seven-character prefix checked above; the remaining Base64 text
        // decodes to gzip data holding the FlatBuffer.
        byte[] fb = AppContext.gunzip(Base64.decode(msg.substring(7), Base64.DEFAULT));
        return new Root(ByteBuffer.wrap(fb).order(ByteOrder.LITTLE_ENDIAN)).vectorLength(5);
    }

    private static final class Root extends Table {
        Root(ByteBuffer buffer) {
            // A FlatBuffer's first four bytes hold the offset of its root table.
            __reset(buffer.getInt(0), buffer);
        }

        int vectorLength(int field) {
            // Vtable entries start 4 bytes in, after the vtable and table sizes, at 2 bytes each,
            // so field 5 is at slot 14. An offset of 0 means the field is absent, and its length
            // then counts as 0.
            int o = __offset(4 + field * 2);
            return o == 0 ? 0 : __vector_len(o);
        }
    }

    @Test
    public void measurementReportSendsEachEventOnce() throws Exception {
        GnssSnapshot snapshot = new GnssSnapshot();
        snapshot.values = new int[]{1, 2};
        List<MeasurementEvent> events = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            MeasurementEvent event = new MeasurementEvent();
            // Each event holds one real measurement and one null entry, so the report has to
            // accept nulls in the list.
            event.measurements = Arrays.asList(new RawMeasurement(), null);
            events.add(event);
        }
        CommonUtils.reportMeasurements(1000L, snapshot, events, null, 0L, 0L, 1.5);
        assertEquals(2, reportedEvents());
        // Passing the same two events a second time gives an empty vector, so events already
        // reported are not sent again.
        CommonUtils.reportMeasurements(2000L, snapshot, events, null, 0L, 0L, 1.5);
        assertEquals(0, reportedEvents());
    }

    @Test
    public void checksAndMathFollowGuava() {
        assertEquals(6, CommonUtils.gcd(12, 18));
        // 7 / 2 = 3.5 rounds to the even 4, 5 / 2 = 2.5 rounds to the even 2, and -7 / 2 = -3.5
        // floors to -4; UNNECESSARY throws because 3.5 is not exact.
        assertEquals(4, CommonUtils.divide(7, 2, RoundingMode.HALF_EVEN));
        assertEquals(2, CommonUtils.divide(5, 2, RoundingMode.HALF_EVEN));
        assertEquals(-4, CommonUtils.divide(-7, 2, RoundingMode.FLOOR));
        assertThrows(ArithmeticException.class, () -> CommonUtils.divide(7, 2, RoundingMode.UNNECESSARY));
        // Overflow clamps to the extreme matching the true sign: MAX × 2 gives MAX, and MAX × -2
        // gives MIN.
        assertEquals(Long.MAX_VALUE, CommonUtils.saturatedMultiply(Long.MAX_VALUE, 2));
        assertEquals(Long.MIN_VALUE, CommonUtils.saturatedMultiply(Long.MAX_VALUE, -2));
        // Arguments left over after the placeholders are filled are appended in square brackets.
        assertEquals("x 1 [2]", PlatformUtils.lenientFormat("x %s", 1, 2));
        assertThrows(IllegalArgumentException.class, () -> CommonUtils.gcd(-1, 2));
        // A start index greater than the end index fails even though both lie within size 5.
        IndexOutOfBoundsException e = assertThrows(IndexOutOfBoundsException.class,
                () -> CommonUtils.checkPositionIndexes(2, 1, 5));
        assertEquals("end index (1) must not be less than start index (2)", e.getMessage());
    }

    @Test
    public void sceneModeAndGatewaySettings() {
        PlatformUtils.setMode(1, 7, false);
        // Mode 1 caches index 7, while mode 2 with the same index leaves -1.
        assertEquals(7, PlatformUtils.getCachedIndex());
        PlatformUtils.setMode(2, 7, false);
        assertEquals(-1, PlatformUtils.getCachedIndex());
        AppContext.context = null;
        CommonUtils.gatewaySettings = null;
        // Both static fields are cleared, so the call has to build the settings again, and with no
        // context it throws.
        assertThrows(NullPointerException.class, CommonUtils::getGatewaySettings);
        AppContext.context = RuntimeEnvironment.getApplication();
        assertEquals("sp_gateway_setting", CommonUtils.getGatewaySettings().secondary);
    }

    @Test
    public void orientationChannelsGetTheirHandlersAndNullApiClearsThem() {
        Map<String, MessageChannel.MessageHandler> handlers = new HashMap<>();
        List<Object> calls = new ArrayList<>();
        OrientationApi api = new OrientationApi(new PigeonRegistrar(new DefaultCodec(0))) {
            @Override
            public Object call(int method, Object args) {
                calls.add(method);
                return null;
            }
        };
        CommonUtils.setUpOrientationChannels(handlers::put, api);
        String prefix = "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.";
        assertEquals(5, handlers.size());
        // The display-rotation handler carries index 3, and a getUiOrientation message reaches the
        // api as method 4.
        assertEquals(3, ((OrientationHandler) handlers.get(prefix + "getDefaultDisplayRotation")).index);
        handlers.get(prefix + "getUiOrientation").onMessage(null, result -> { });
        assertEquals(Arrays.asList(4), calls);
        // A null api registers the same five names again with null handlers; Map.put replaces each
        // entry, so the size stays 5.
        CommonUtils.setUpOrientationChannels(handlers::put, null);
        assertEquals(5, handlers.size());
        assertTrue(handlers.values().stream().allMatch(h -> h == null));
    }

    @Test
    public void launchFutureGivesTheBlocksResultOrError() throws Exception {
        // The block's return value completes the future; a thrown exception reaches get() wrapped
        // in ExecutionException.
        assertEquals(42, CommonUtils.launchFuture(EmptyCoroutineContext.INSTANCE, (scope, cont) -> 42).get());
        ExecutionException e = assertThrows(ExecutionException.class, () -> CommonUtils.launchFuture(
                EmptyCoroutineContext.INSTANCE, (scope, cont) -> {
                    throw new IllegalStateException("boom");
                }).get());
        assertTrue(e.getCause() instanceof IllegalStateException);
    }

    @Test
    public void mediaAndDatabaseHelpers() throws Exception {
        // Port 5004 goes into an rtp URI with host 0.0.0.0.
        assertEquals("rtp://0.0.0.0:5004", CommonUtils.createRtpRequest(5004).uri.toString());
        FallbackCounts counts = CommonUtils.createFallbackCounts(new tracks.TrackChooser() {
            public int length() {
                return 3;
            }

            public boolean isExcluded(long now, int index) {
                return index == 1;
            }
        });
        // With three tracks and index 1 excluded, the counts are one location with none excluded,
        // three tracks, and one excluded track.
        assertEquals(Arrays.asList(1, 0, 3, 1), Arrays.asList(counts.numberOfLocations,
                counts.numberOfExcludedLocations, counts.numberOfTracks, counts.numberOfExcludedTracks));
        // create(null) opens an in-memory database, so nothing is left on disk.
        SQLiteDatabase sqlite = SQLiteDatabase.create(null);
        sqlite.execSQL("CREATE TABLE t (a INTEGER, b INTEGER)");
        sqlite.execSQL("CREATE INDEX i ON t (b DESC, a)");
        IndexInfo index = CommonUtils.readIndex(new Database(sqlite), "i", false);
        assertNotNull(index);
        // Columns keep their index order, b before a, and a column with no explicit order reads as
        // ASC.
        assertEquals(Arrays.asList("b", "a"), index.columns);
        assertEquals(Arrays.asList("DESC", "ASC"), index.orders);
    }

    @Test
    public void slowMotionSegmentsMustNotOverlap() {
        ArrayList<Segment> touching = new ArrayList<>(Arrays.asList(new Segment(2, 0, 100), new Segment(4, 100, 200)));
        // Segments that meet at 100 are accepted unchanged, while an overlap at 50 throws, as does
        // a segment whose start and end are both 500.
        assertEquals(touching, new SlowMotionConfig(touching).segments);
        ArrayList<Segment> overlapping = new ArrayList<>(Arrays.asList(new Segment(2, 0, 100), new Segment(4, 50, 150)));
        assertThrows(IllegalArgumentException.class, () -> new SlowMotionConfig(overlapping));
        assertThrows(IllegalArgumentException.class, () -> new Segment(2, 500, 500));
    }
}
