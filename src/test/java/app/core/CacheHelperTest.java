/*
 * Tests CacheHelper's write and upload against a local /sdklog sink. Entries written with
 * writeToCache are files named by key plus ".0". uploadCachedData posts them, returning the byte
 * count and deleting the files when the sink answers {"code":1}, or returning -1 and keeping them
 * when it answers {"code":0}. Each upload gets a fresh request whose Quota monitor can limit how
 * many entries fit.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * Collects every upload body in turn, so its size is the total of all bytes posted.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * Volatile because the server thread reads it while the test thread changes it between
     * uploads.
     */
    private volatile String reply = "{\"code\":1}";
    private String oldHost;

    @Before
    public void startSink() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdklog", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                received.write(in.readAllBytes());
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        oldHost = AppContext.httpClient.host;
        AppContext.httpClient.host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopSink() {
        AppContext.httpClient.host = oldHost;
        server.stop(0);
    }

    /**
     * Always allows a request; remaining quota is the starting quota minus the bytes added through
     * addUsage.
     */
    private static final class Quota implements TrafficMonitor {
        int quota;
        int used;

        Quota(int quota) {
            this.quota = quota;
        }

        public boolean isAllowed() {
            return true;
        }

        public void recordRequest() {
        }

        public void addUsage(int bytes) {
            used += bytes;
        }

        public int remainingQuota() {
            return quota - used;
        }
    }

    /**
     * Each call builds a new Quota, so usage never carries from one upload to the next.
     */
    private CacheRequest request(File dir, int quota) {
        CacheRequest task = new CacheRequest();
        task.path = dir.getPath();
        task.entryLimit = 100;
        task.key = "1";
        task.trafficMonitor = new Quota(quota);
        WrappedTransform out = new WrappedTransform(new Transform(), 0);
        out.param = new ByteArrayOutputStream();
        task.transform = out;
        return task;
    }

    @Test
    public void writtenEntriesAreUploadedAndDeleted() throws Exception {
        File dir = folder.newFolder("log");
        CacheHelper.writeToCache("a", "first".getBytes(), request(dir, 1000));
        CacheHelper.writeToCache("b", "second!".getBytes(), request(dir, 1000));
        assertTrue(new File(dir, "a.0").exists());
        assertArrayEquals("first".getBytes(), Files.readAllBytes(new File(dir, "a.0").toPath()));

        int sent = CacheHelper.uploadCachedData(request(dir, 1000));

        // 12 is 5 bytes of "first" plus 7 of "second!", and the sink saw exactly those bytes, so
        // the transform added nothing to them.
        assertEquals(12, sent);
        assertEquals(12, received.size());
        assertFalse(new File(dir, "a.0").exists());
        assertFalse(new File(dir, "b.0").exists());
    }

    @Test
    public void refusedOrOverQuotaEntriesStay() throws Exception {
        File dir = folder.newFolder("log");
        CacheHelper.writeToCache("a", "first".getBytes(), request(dir, 1000));
        CacheHelper.writeToCache("b", "second!".getBytes(), request(dir, 1000));

        // The sink does not confirm: nothing is deleted.
        reply = "{\"code\":0}";
        // An unconfirmed upload returns -1 and deletes neither file.
        assertEquals(-1, CacheHelper.uploadCachedData(request(dir, 1000)));
        assertTrue(new File(dir, "a.0").exists() && new File(dir, "b.0").exists());

        // Room for one entry only: the other is kept for the next upload.
        reply = "{\"code\":1}";
        // With a quota of 8, either entry fits (5 or 7 bytes) but both together (12) do not; the
        // test does not fix which one goes first, so either count passes and one ".0" file must
        // remain.
        int sent = CacheHelper.uploadCachedData(request(dir, 8));
        assertTrue(sent == 5 || sent == 7);
        assertEquals(1, dir.list((d, name) -> name.endsWith(".0")).length);
    }
}
