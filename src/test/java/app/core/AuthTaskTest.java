/*
 * Exercises AuthTask against a local HttpServer that serves the auth path and the log sink. Every
 * auth reply refuses, either as a status 0 JSON body with lct, csid and gsid headers or as HTTP
 * 403. Setup points the shared HTTP client at this server and resets the static auth, log and
 * device state that the assertions read back. Each test registers a session under "s" and calls
 * run() on the test thread, so the task has finished before the recorded bodies, preferences and
 * static fields are checked.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.ApsRequest;
import settings.AuthSettings;
import settings.DeviceInfoCache;

@RunWith(RobolectricTestRunner.class)
public class AuthTaskTest {
    private HttpServer server;
    private String oldHost;
    /**
     * Auth request bodies in arrival order; tests compare counts to tell whether a request went
     * out at all.
     */
    private final List<String> authBodies = new ArrayList<>();
    private final List<byte[]> logBodies = new ArrayList<>();
    // The auth server's stand-in always refuses: with a status 0 reply, or with HTTP 403.
    private volatile boolean httpRefusal;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back when the host is built below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v3/iasdkauth", exchange -> {
            authBodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The body is a refusal even on HTTP 200, so every auth call here ends refused; the
            // 403 case differs only in its status line.
            byte[] body = "{\"status\":0,\"info\":\"INVALID_USER_KEY\",\"infocode\":\"10001\"}".getBytes(StandardCharsets.UTF_8);
            // These headers are what the first test expects copied into the "auth" and "lct"
            // preferences and into the log record.
            exchange.getResponseHeaders().add("lct", "1700000000");
            exchange.getResponseHeaders().add("csid", "c1");
            exchange.getResponseHeaders().add("gsid", "g1");
            // The same body goes out on 403, but the 403 test expects none of its fields or
            // headers to be used.
            exchange.sendResponseHeaders(httpRefusal ? 403 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/sdklog", exchange -> {
            logBodies.add(exchange.getRequestBody().readAllBytes());
            byte[] body = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The client host is static and shared with other tests, so it is saved here and restored
        // in the @After method.
        oldHost = AppContext.httpClient.host;
        AppContext.httpClient.host = "http://127.0.0.1:" + server.getAddress().getPort();
        // -1 is the value the 403 and empty-sid cases expect to find unchanged after the run.
        AuthHelper.status = -1;
        AuthHelper.appContext = ctx;
        Log2.records.clear();
        // Both start switched on so the refusal test can observe them switched off.
        DeviceInfoCache.get().state = 1;
        AuthSettings.enabled = true;
    }

    @After
    public void stopServer() {
        AppContext.httpClient.host = oldHost;
        server.stop(0);
        // Sessions live in a static map, so one left here would be seen by the next test.
        AuthHelper.sessions.clear();
    }

    /**
     * Builds the session the task looks up by its first argument "s"; calling it again replaces
     * the earlier session under that key.
     */
    private void session(String key, String sid) {
        DeviceInfo device = new DeviceInfo();
        device.key = key;
        CacheEntry session = new CacheEntry();
        session.config = new ApsRequest();
        session.config.context = ctx;
        session.device = device;
        session.sid = sid;
        AuthHelper.sessions.put("s", session);
    }

    private SharedPreferences prefs(String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void refusedAuthIsSavedReportedAndSwitchesTheSdkOff() {
        session("k1", "sid1");
        new AuthTask("s", "key1", null, "extra1").run();

        assertEquals(1, authBodies.size());
        // The sid and the two literals are joined by semicolons, which URL encoding turns into
        // %3B.
        assertTrue(authBodies.get(0), authBodies.get(0).contains("data=sid1%3B15K%3B16H"));
        assertEquals(0, AuthHelper.status);
        assertEquals("INVALID_USER_KEY", AuthHelper.info);
        assertEquals("c1", prefs("auth").getString("csid", null));
        assertEquals("g1", prefs("auth").getString("gsid", null));
        // Record fields are device key, path, info, gsid, csid and infocode, joined by "|".
        assertTrue(Log2.records.toString(), Log2.records.contains("k1|/v3/iasdkauth|INVALID_USER_KEY|g1|c1|10001"));
        // The lct header is kept twice: under the device key in "lct" and under "lct" in "pref",
        // next to able=false.
        assertEquals(1700000000L, prefs("lct").getLong("k1", 0));
        assertFalse(prefs("pref").getBoolean("able", true));
        assertEquals(1700000000L, prefs("pref").getLong("lct", 0));
        assertFalse(AuthSettings.enabled);
        assertEquals(0, DeviceInfoCache.get().state);
        assertEquals(0, Log2.device.state);
        assertFalse(prefs("open_common").contains("a3"));
    }

    @Test
    public void refusalsWithoutAStatusReply() {
        // HTTP 403: reported with its status, nothing taken from the reply.
        httpRefusal = true;
        session("k1", "sid1");
        new AuthTask("s", "key1", null, "extra1").run();
        assertEquals(-1, AuthHelper.status);
        // A 403 yields two records: one with the package name and key, one with null gsid and csid
        // and the status as its code.
        assertTrue(Log2.records.contains(ctx.getPackageName() + "|/v3/iasdkauth|http status 403|k1||"));
        assertTrue(Log2.records.toString(), Log2.records.contains("k1|/v3/iasdkauth|http status 403|null|null|403"));
        assertNull(prefs("auth").getString("csid", null));
        assertFalse(prefs("pref").getBoolean("able", true));
        assertEquals(0, DeviceInfoCache.get().state);

        // No key: refused before anything is sent.
        httpRefusal = false;
        session("", "sid1");
        new AuthTask("s", "key1", null, "extra1").run();
        // Still one body: the empty-key run sent nothing, and the 403 run's body was recorded in a
        // separate test instance.
        assertEquals(1, authBodies.size());
        assertTrue(Log2.records.contains(ctx.getPackageName() + "|/v3/iasdkauth|key is empty|||"));

        // An empty sid: the request goes out, but its reply is not used.
        session("k1", "");
        new AuthTask("s", "key1", null, "extra1").run();
        // The empty-sid run did send, raising the count to two, yet the status stays at -1.
        assertEquals(2, authBodies.size());
        assertEquals(-1, AuthHelper.status);
    }

    @Test
    public void logUploadKindsSendCachedEntries() throws Exception {
        CacheRequest writer = new CacheRequest();
        // The cache is created under the same name "lg" that the first constructor below is given,
        // so that constructor finds this entry.
        writer.path = PathResolver.getPath(ctx, "lg");
        writer.maxBytes = 4096000;
        writer.entryLimit = 1000;
        writer.transform = new Transform();
        CacheHelper.writeToCache("a", "first".getBytes(), writer);
        // A one-element array, because the lambda below cannot assign to a local variable.
        int[] sizes = {0};
        TrafficMonitor open = new TrafficMonitor() {
            public boolean isAllowed() {
                return true;
            }

            public void recordRequest() {
            }

            public void addUsage(int bytes) {
            }

            public int remainingQuota() {
                return 1000;
            }
        };

        // Kind 1 finds the cache by name and builds the payload chain.
        new AuthTask(ctx, "lg", open).run();
        assertEquals(1, logBodies.size());
        String sent = new String(logBodies.get(0), StandardCharsets.UTF_8);
        assertTrue(sent, sent.endsWith("first"));
        assertFalse(new File(writer.path, "a.0").exists());

        // Kind 2 takes the caller's request and reports the bytes sent.
        CacheHelper.writeToCache("b", "second".getBytes(), writer);
        writer.trafficMonitor = open;
        writer.transform = null;
        // The callback receives the uploaded size, compared below with the byte count the sink
        // received.
        new AuthTask(writer, ctx, size -> sizes[0] = size).run();
        assertEquals(2, logBodies.size());
        assertEquals(logBodies.get(1).length, sizes[0]);
        assertTrue(new String(logBodies.get(1), StandardCharsets.UTF_8).endsWith("second"));
        assertFalse(new File(writer.path, "b.0").exists());
    }
}
