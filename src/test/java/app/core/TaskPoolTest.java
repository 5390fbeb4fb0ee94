/*
 * Tests a single-thread task pool and a network dispatcher against a local HTTP server that is
 * started before each test. The server decodes each URL-encoded form body into the shared `form`
 * map. It replies with JSON that echoes the request path, with status 500 for paths ending in
 * "/fail" and 200 otherwise. Setup points the shared HTTP client's host at that server and
 * teardown restores the previous host, so dispatcher calls aimed at "h.invalid" URLs are answered
 * locally.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.cache.SdkRequest;
import app.pool.ThreadPoolBuilder;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import response.HttpResponse;

@RunWith(RobolectricTestRunner.class)
public class TaskPoolTest {
    private HttpServer server;
    private String oldHost;
    /**
     * The handler fills this map on the server's own threads while test methods read it, hence a
     * concurrent map.
     */
    private final Map<String, String> form = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the host.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Each pair is split at its first '=' only, so values may contain '='. Pairs without
            // '=' are skipped, and decoding happens after splitting so encoded '&' or '=' stay
            // inside their key or value.
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            byte[] reply = ("{\"status\":\"1\",\"path\":\"" + exchange.getRequestURI().getPath() + "\"}").getBytes(StandardCharsets.UTF_8);
            // The 500 status for "/fail" paths lets a test check how the dispatcher treats an
            // error reply that still has a body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/fail") ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The client host is static shared state, so the old value is kept here for `stopServer`
        // to put back.
        oldHost = AppContext.httpClient.host;
        AppContext.httpClient.host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        AppContext.httpClient.host = oldHost;
        server.stop(0);
    }

    /**
     * A task that waits on its latch for up to 5 seconds and then counts one run. A latch of 0
     * lets it run at once, and an interrupt still ends in a counted run.
     */
    private static final class Counting extends AsyncTaskBase {
        final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch gate;

        Counting(CountDownLatch gate) {
            this.gate = gate;
        }

        @Override
        public void runTask() {
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            runs.incrementAndGet();
        }
    }

    /**
     * With one core and one max thread, a blocked task holds every later task in the queue.
     */
    private static ThreadPool onePool() {
        ThreadPoolBuilder builder = new ThreadPoolBuilder();
        builder.name = "test-%d";
        builder.corePoolSize = 1;
        builder.maxPoolSize = 1;
        return new ThreadPool(builder.build());
    }

    /**
     * Polls every 10 ms for up to 200 rounds (about 2 seconds) until no thread is active and no
     * task is pending. On timeout it returns quietly and the assertions that follow fail instead.
     */
    private static void drain(ThreadPool pool) throws Exception {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.executor;
        for (int i = 0; i < 200 && (executor.getActiveCount() > 0 || !((Map) pool.pendingTasks).isEmpty()); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void poolRunsATaskSubmittedTwiceOnceAndClearsItsPendingEntry() throws Exception {
        ThreadPool pool = onePool();
        CountDownLatch gate = new CountDownLatch(1);
        Counting blocker = new Counting(gate);
        Counting task = new Counting(new CountDownLatch(0));
        // The blocker takes the only thread and waits on its gate, so `task` stays queued and its
        // second submission meets it still pending.
        pool.execute(blocker);
        pool.execute(task);
        pool.execute(task);
        // Two entries means the blocker and `task`: the duplicate submission added none.
        assertEquals(2, ((Map) pool.pendingTasks).size());
        // Opening the gate lets the blocker finish, so the queued task runs once.
        gate.countDown();
        drain(pool);
        assertEquals(1, task.runs.get());
        assertTrue(((Map) pool.pendingTasks).isEmpty());
        // Once done, the same task is accepted again.
        pool.execute(task);
        drain(pool);
        assertEquals(2, task.runs.get());
    }

    @Test
    public void globalPoolHasAnExecutorWithMaxAtLeastCore() {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) ThreadPool.globalPool.executor;
        assertNotNull(executor);
        assertTrue(executor.getMaximumPoolSize() >= executor.getCorePoolSize());
    }

    @Test
    public void dispatcherBuildsBasicParamsWithLongitudeFirst() {
        // Latitude 39.9 and longitude 116.4 are passed in that order, yet "location" comes out as
        // "116.4,39.9". The empty types argument leaves the "types" key out entirely.
        HashMap params = NetworkDispatcher.buildBasicParams(RuntimeEnvironment.getApplication(),
                "cafe", "", null, "2", "39.9", "116.4", "500");
        assertEquals("116.4,39.9", params.get("location"));
        assertEquals("2", params.get("offset"));
        assertFalse(params.containsKey("types"));
    }

    @Test
    public void dispatcherPostsASignedFormAndReturnsTheBody() {
        NetworkDispatcher dispatcher = new NetworkDispatcher(AppContext.httpClient);
        HashMap params = new HashMap();
        params.put("a", "1");
        // The local server answers even though the URL names "h.invalid", and the echoed path
        // proves "/geo" was kept. The form carries the caller's "a" plus an added "ts", and
        // "scode" is written into the caller's own map.
        String body = dispatcher.postRequest(RuntimeEnvironment.getApplication(), "http://h.invalid/geo", params);
        assertTrue(body, body.contains("/geo"));
        assertEquals("1", form.get("a"));
        assertNotNull(form.get("ts"));
        assertTrue(params.containsKey("scode"));
        // An error status is a failure, not an answer
        assertNull(dispatcher.postRequest(RuntimeEnvironment.getApplication(), "http://h.invalid/fail", params));
    }

    @Test
    public void dispatcherForwardsRequestsToTheNetworkManager() {
        Context context = RuntimeEnvironment.getApplication();
        // This dispatcher is built from a Context rather than a client, and its fallback still
        // reaches the local server through the shared host.
        NetworkDispatcher dispatcher = new NetworkDispatcher(context);
        SdkRequest request = new SdkRequest();
        request.url = "http://h.invalid/fwd";
        // The response body is raw bytes, decoded below to find the echoed "/fwd" path.
        HttpResponse response = dispatcher.requestFallback(request);
        assertEquals(200, response.statusCode);
        assertTrue(new String((byte[]) response.body, StandardCharsets.UTF_8).contains("/fwd"));
    }

    @Test
    public void dispatcherKeepsTheLastLocationAndHiddenStringRolesEndEmpty() {
        LastLocationHolder holder = new LastLocationHolder();
        // The dispatcher writes the location string and time straight into the holder it was
        // given.
        new NetworkDispatcher(holder).setLastLocation("116.4,39.9", 42L);
        assertEquals("116.4,39.9", holder.lastData);
        assertEquals(42L, holder.lastTime);
        // The reply's field names are hidden strings, so nothing is found in it.
        assertEquals("", NetworkDispatcher.parseResponse(RuntimeEnvironment.getApplication(), "{\"code\":1}"));
        // With a default `AuthConfig`, building encrypted params for "x" gives null.
        assertNull(new NetworkDispatcher(new AuthConfig()).buildEncryptedParams("x"));
    }
}
