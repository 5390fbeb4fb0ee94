/*
 * Runs a data tunnel against a local server and a real database to check that it stores uploads as
 * rows and sends them. The server's "true" reply deletes the row, and a "false" reply keeps it and
 * delays the next try by the auto-upload gap. An upload task run directly reports its result back
 * to the controller. Time is driven by idling the main looper. Because the actual HTTP work
 * finishes on another thread, awaitUpload alternates sleeps with looper idles.
 */
package app.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import app.base.TunnelUploadStore;
import app.config.RemoteConfig;
import app.core.AppContext;
import app.database.Database;
import app.thread.CallContext;
import app.timing.TunnelConfig;
import app.upload.UploadController;
import app.upload.UploadTask;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class DataTunnelTest {
    /**
     * Counts requests the server has handled; atomic because the server's thread updates it while
     * the test thread reads it.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * The body the server answers with: "true" is taken as success, "false" as rejection.
     */
    private volatile String reply = "true";
    private HttpServer server;
    private String host;
    private Database database;
    private TunnelUploadStore uploadStore;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            requests.incrementAndGet();
            byte[] body = reply.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        host = AppContext.httpClient.host;
        AppContext.httpClient.host = "http://127.0.0.1:" + server.getAddress().getPort();
        // A 100-byte upload (124 with its overhead) fills the buffer at once.
        RemoteConfig.instance.config = new JSONObject().put("tunnel", new JSONObject().put("bufferSize", 100));
        // A fresh database per test. Its table _1 is the one rows() inspects and the one the store
        // with id 1 writes to.
        database = new Database(RuntimeEnvironment.getApplication(), "tunnel.db");
        // The example.invalid URL never resolves; requests reach the local server through the
        // redirected client host.
        uploadStore = new TunnelUploadStore(database, "https://example.invalid/tunnel", 1);
    }

    @After
    public void tearDown() {
        AppContext.httpClient.host = host;
        AppContext.context = null;
        RemoteConfig.instance.config = new JSONObject();
        server.stop(0);
        // The raw SQLite handle is closed so the next test can open tunnel.db again.
        database.store.db.close();
    }

    /**
     * Gives the active network the INTERNET capability so the tunnel's network level meets its
     * threshold; the offline test skips this.
     */
    private static void online() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.context = context;
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), caps);
    }

    private DataTunnel started() {
        DataTunnel tunnel = new DataTunnel();
        // Starts the tunnel for table 1, with a fresh config read under the "tunnel" key and its
        // work posted to the main looper.
        tunnel.start(uploadStore, new TunnelConfig("tunnel"), 1, new CallContext(Looper.getMainLooper()));
        return tunnel;
    }

    /**
     * Returns row count and total stored size of table _1, e.g. {1, 124} after one 100-byte
     * upload.
     */
    private long[] rows() {
        try (Cursor c = database.store.db.rawQuery("select count(*), sum(size) from _1", null)) {
            c.moveToFirst();
            return new long[]{c.getLong(0), c.getLong(1)};
        }
    }

    /** Lets the upload worker finish and the ticker take its result on the looper. */
    private void awaitUpload(UploadController controller) throws Exception {
        // Waits at most 500 rounds of 10 ms, about five seconds; running becomes null once the
        // controller has taken the task's result.
        for (int i = 0; i < 500 && controller.running != null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void dataTunnelStoresRowsAndTickerUploadsThem() throws Exception {
        online();
        DataTunnel tunnel = started();
        tunnel.upload(new byte[100]);
        assertEquals(1L, rows()[0]);
        assertEquals(124L, rows()[1]);

        // Twenty seconds of looper time let the ticker fire and start the upload.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        awaitUpload(tunnel.timer);
        assertEquals(1, requests.get());
        // markUploaded deleted the row once the server said "true"
        assertEquals(0L, rows()[0]);
    }

    @Test
    public void rejectedUploadKeepsTheRowAndEndsThePass() throws Exception {
        online();
        reply = "false";
        DataTunnel tunnel = started();
        tunnel.upload(new byte[100]);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        awaitUpload(tunnel.timer);
        assertEquals(1, requests.get());
        assertEquals(1L, rows()[0]);
        // the next try waits for timeGapOfAutoUpload (15 min), not the next record
        ShadowLooper.idleMainLooper(14, TimeUnit.MINUTES);
        assertEquals(1, requests.get());
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        awaitUpload(tunnel.timer);
        assertEquals(2, requests.get());
    }

    @Test
    public void uploadRunReportsItsResultToTheController() throws Exception {
        // online() is not called here, so the network level stays 0.
        DataTunnel tunnel = started();
        tunnel.upload(new byte[100]);
        Record record = new Record();
        record.bytes = new byte[100];
        // endId 1 names the stored row that a success is to delete.
        record.endId = 1;
        UploadController controller = tunnel.timer;

        // Offline (level 0) is below threshold 1: no HTTP, DEFAULT leaves the row.
        controller.running = new UploadTask(controller, new TunnelAdapter(tunnel, 1), record, 1);
        controller.running.run();
        ShadowLooper.idleMainLooper();
        // The task's result went back on the looper and cleared the controller's running slot.
        assertNull(controller.running);
        assertEquals(0, requests.get());
        assertEquals(1L, rows()[0]);

        // Threshold 0 is met: the record goes up and SUCCESS deletes the row.
        controller.running = new UploadTask(controller, new TunnelAdapter(tunnel, 1), record, 0);
        controller.running.run();
        ShadowLooper.idleMainLooper();
        assertNull(controller.running);
        assertEquals(1, requests.get());
        assertEquals(0L, rows()[0]);
    }
}
