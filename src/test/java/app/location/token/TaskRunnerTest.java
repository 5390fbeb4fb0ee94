/*
 * Drives TaskRunner, which takes a target and a numeric kind and runs the matching job, together
 * with tasks exposed directly on other classes. The tests run against a loopback HTTP server and
 * Robolectric's main looper. setUp installs the application context, the main-looper call context
 * and the scanning services. It also points the shared HTTP client at a server on an ephemeral
 * port that records each request's path, query, content type, et header and body in seen, then
 * answers with reply. tearDown restores the host and resets remote config, shared state, the
 * config store and environment keys so no test sees another's globals.
 */
package app.location.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.cache.SdkRequest;
import app.cache.Estimator;
import app.cache.Sample;
import app.config.RemoteConfig;
import app.core.AppContext;
import app.core.DispatchHolder;
import app.download.OfflineDownloader;
import app.gnss.location.IodDiscernListener;
import app.gnss.location.ModelLoader;
import app.gnss.location.SharedState;
import com.google.common.util.concurrent.ListenableFuture;
import app.location.filter.LocationFilter;
import app.scan.BleScanner;
import app.scan.LazyWifiProvider;
import app.scan.LazySystemStateProvider;
import app.scan.SystemTelephonyProvider;
import app.thread.CallContext;
import androidx.lifecycle.LiveData;
import camerax.utils.PendingCompleter;
import camerax.utils.SequentialExecutor;
import cell.CellRecord;
import cell.CellReporter;
import cell.CellUpdater;
import cloud.CloudUpdateRequest;
import com.sun.net.httpserver.HttpServer;
import common.AddressFormatter;
import config.ConfigStore;
import env.Environment;
import fence.FenceTask;
import future.ResultCompleter;
import jobs.UploadTask;
import locguard.LocationGuard;
import locsink.LocationSink;
import logging.LogWriter;
import logs.LogEntry;
import metrics.Metrics;
import prefs.Prefs;
import satellite.SatelliteSample;
import scan.CellScan;
import service.LocationService;
import upload.UploadManager;
import uploading.UploadScheduler;
import uploading.UploadState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String oldHost;
    /**
     * Concurrent because the server thread writes it while the test thread reads it.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    /**
     * Volatile because tests change it between runs while the server thread reads it.
     */
    private volatile byte[] reply = new byte[0];
    /**
     * When set, requests that name a module get that module's JSON plus p=60000 back, gzipped,
     * instead of reply.
     */
    private volatile boolean gzipConfig;
    private final CallContext main = new CallContext(Looper.getMainLooper());
    private final List<Message> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.looperContext = main;
        AppContext.services.systemStateSource = LazySystemStateProvider.INSTANCE;
        AppContext.services.bluetoothSource = BleScanner.INSTANCE;
        AppContext.services.wifiSource = LazyWifiProvider.INSTANCE;
        AppContext.services.telephony = SystemTelephonyProvider.INSTANCE;
        // Port 0 lets the OS choose a free port; the chosen port is read back when rewriting the
        // client host.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.put("path", exchange.getRequestURI().getRawPath());
            seen.put("query", String.valueOf(exchange.getRequestURI().getRawQuery()));
            seen.put("type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
            seen.put("et", String.valueOf(exchange.getRequestHeaders().getFirst("et")));
            seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = reply;
            String query = seen.get("query");
            if (gzipConfig && query.contains("module=")) {
                // The config stand-in answers with the module the request names, and a period.
                try {
                    // Takes the module parameter up to the next '&', URL-decodes it and parses it
                    // as JSON. Any failure is rethrown as IOException, the only checked exception
                    // the handler may throw.
                    String module = URLDecoder.decode(query.split("module=")[1].split("&")[0], "UTF-8");
                    body = gzip(new JSONObject(module).put("p", 60000).toString());
                } catch (Exception e) {
                    throw new java.io.IOException(e);
                }
            }
            // A length of -1 tells HttpServer there is no response body; otherwise a fixed length
            // is declared.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The previous host is kept so tearDown can restore it.
        oldHost = AppContext.httpClient.host;
        AppContext.httpClient.host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        AppContext.httpClient.host = oldHost;
        server.stop(0);
        RemoteConfig.instance.config = new JSONObject();
        RemoteConfig.instance.loaded = false;
        SharedState.getInstance().value = null;
        AppContext.services.gnssService = null;
        ConfigStore.store = null;
        Environment.key = "";
        Environment.adcode = "";
        AppContext.looperContext = null;
    }

    private DispatchHolder recorder() {
        // Message.obtain copies each message, since the original can be recycled once dispatch
        // finishes.
        return new DispatchHolder(main, msg -> messages.add(Message.obtain(msg)));
    }

    private static int count(int id) {
        // Missing ids read as 0 so before and after comparisons work on a fresh counter.
        Integer n = Metrics.counts.get(id);
        return n == null ? 0 : n;
    }

    // The stored callback is stopped and replaced by the algorithm "inout" asks for.
    @Test
    public void choosesIndoorOutdoorAlgorithm() throws Exception {
        // The interval of 1000 should reappear as the new listener's extraDelay, and the runner's
        // context as its context.
        RemoteConfig.instance.config = new JSONObject("{\"inout\":{\"iod\":false,\"interval\":1000}}");
        IodDiscernListener previous = new IodDiscernListener();
        previous.lastScene = 3;
        SharedState.getInstance().value = previous;
        AddressFormatter.rootDir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        new TaskRunner(main, 1).run();
        assertEquals(-1, previous.lastScene);
        IodDiscernListener chosen = (IodDiscernListener) SharedState.getInstance().value;
        assertEquals(1000, chosen.extraDelay);
        assertEquals(main, chosen.context);
    }

    // The model request goes to the host setting with the stored eTag; the callback disables the
    // loader.
    @Test
    public void requestsGnssModel() throws Exception {
        // The eTag stored under this key should come back as the version of the first model in the
        // first area of the request body.
        Prefs.putString("model_eTag_gnss_cn0_model", "etag-1");
        ModelLoader loader = new ModelLoader(main);
        loader.enabled = true;
        new TaskRunner(loader, 25).run();
        // The request completes off the test thread, so the test polls for up to 100 × 50 ms = 5 s
        // for the loader to disable itself.
        for (int i = 0; i < 100 && loader.enabled; i++) {
            Thread.sleep(50);
        }
        assertFalse(loader.enabled);
        assertEquals("/model/get", seen.get("path"));
        assertEquals("application/octet-stream", seen.get("type"));
        JSONObject body = new JSONObject(seen.get("body"));
        assertEquals("etag-1", body.getJSONArray("areaList").getJSONObject(0)
                .getJSONArray("modelVersionList").getJSONObject(0).getString("version"));
    }

    /**
     * Closing the GZIPOutputStream in try-with-resources writes the gzip trailer before the bytes
     * are taken.
     */
    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    // A bad body leaves the config; a gzip reply is stored, persisted and clamps the period; 12 re-posts.
    @Test
    public void refreshesCloudConfig() throws Exception {
        Environment.mapKey = "map-key";
        // The request starts with a 1000 ms interval, which the bad reply must leave unchanged.
        CloudUpdateRequest request = new CloudUpdateRequest(new DispatchHolder(main, null), 1000L);
        // A kind 11 runner wraps a kind 12 runner around the request; the same fetch object is run
        // twice, first against a bad body and then against a gzip reply.
        TaskRunner fetch = new TaskRunner(new TaskRunner(request, 12), 11);
        reply = "not gzip".getBytes(StandardCharsets.UTF_8);
        fetch.run();
        assertFalse(RemoteConfig.instance.loaded);
        assertEquals(1000L, request.interval);

        // From here the server echoes the requested module with p=60000, so the stored config
        // reflects what the request itself sent.
        gzipConfig = true;
        fetch.run();
        assertEquals("111", seen.get("et"));
        String query = seen.get("query");
        // 15 is the length of "commonparmeter=", so the substring starts at the value, which is
        // URL-decoded and then Base64-decoded before searching for mapkey.
        String params = URLDecoder.decode(query.substring(query.indexOf("commonparmeter=") + 15), "UTF-8");
        assertTrue(new String(Base64.getDecoder().decode(params), StandardCharsets.UTF_8).contains("mapkey=map-key"));
        assertTrue(RemoteConfig.instance.loaded);
        // The version 123456 comes from the module JSON the request sent, echoed back by the
        // server.
        assertEquals("123456", RemoteConfig.instance.getJson(CloudUpdateRequest.moduleName(), null).getString("version"));
        assertTrue(Prefs.getString(RemoteConfig.instance.key, "").contains("\"p\":60000"));
        // Worked clamp: the echoed p of 60000 ms is raised to 300000 ms.
        assertEquals(300000L, request.interval);

        request.enabled = true;
        // The re-post happens through the background executor; a latch task queued on the same
        // executor is awaited for up to 10 s, so the check relies on that task running after the
        // request's work.
        request.task.run();
        CountDownLatch done = new CountDownLatch(1);
        common.BackgroundExecutor.get().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(request.scheduler.handler.hasCallbacks(request.task));
    }

    // A usable type-5 satellite and a fresh 101 fix give {100, 1, 6}; recorded and re-posted.
    @Test
    public void reportsLocationGuardStatus() throws Exception {
        // One satellite with cn0 30, marked usable and of type 5, is the only sample the service
        // holds.
        LocationService service = new LocationService(null);
        SatelliteSample sample = new SatelliteSample();
        sample.cn0 = 30f;
        sample.usable = true;
        sample.type = 5;
        service.locations.add(sample);
        AppContext.services.gnssService = service;
        ConfigStore.store = new ConfigStore(RuntimeEnvironment.getApplication(), "guard");
        LocationGuard guard = new LocationGuard(new DispatchHolder(main, null), () -> false);
        guard.enabled = true;
        guard.reporter = new Object();
        guard.type = 101;
        guard.lastUpdate = System.currentTimeMillis();
        int before = count(102408);
        guard.task.run();
        assertEquals(100, guard.status.type);
        assertEquals(1, guard.status.gnssError);
        assertEquals(6, guard.status.satellite);
        // The status type is persisted under location_guarder in the guard store; reading with
        // default 0 shows whether the write happened.
        assertEquals(100, ConfigStore.store.prefs.getInt("location_guarder", 0));
        assertEquals(before + 1, count(102408));
        // hasCallbacks on the dispatcher's handler shows the task re-posted itself.
        assertTrue(guard.dispatcher.handler.hasCallbacks(guard.task));
    }

    // The filter's recovery tells an open sink and always clears the flag.
    @Test
    public void recoversFilter() {
        LocationFilter filter = new LocationFilter();
        filter.sink = new LocationSink();
        filter.sink.handler = recorder();
        // The first run with a connected sink sends one message (what 3, arg1 2); the second run,
        // with the sink disconnected, sends nothing.
        filter.sink.connected = true;
        filter.notified = true;
        new TaskRunner(filter, 2).run();
        filter.sink.connected = false;
        filter.notified = true;
        new TaskRunner(filter, 2).run();
        // The sink posts its messages, so they reach messages only after the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(filter.notified);
        assertEquals(1, messages.size());
        assertEquals(3, messages.get(0).what);
        assertEquals(2, messages.get(0).arg1);
    }

    // The cell timeout stamps the scan status and sends 2; the updater's timeout sends 3.
    @Test
    public void networkLocationTimeouts() {
        CellReporter reporter = new CellReporter();
        reporter.handler = recorder();
        reporter.stamp = 42L;
        // The anonymous record reports cell type 1.
        reporter.record = new CellRecord() {
            @Override
            public byte cellType() {
                return 1;
            }
        };
        reporter.record.scan = new CellScan();
        int before = count(100098);
        reporter.timeoutTask.run();
        CellUpdater updater = new CellUpdater();
        updater.handler = reporter.handler;
        updater.timeoutTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, reporter.record.scan.status.code);
        assertEquals("42", reporter.record.scan.status.message);
        assertEquals(before + 1, count(100098));
        // Message order follows the order in which the two timeout tasks ran.
        assertEquals(2, messages.get(0).what);
        assertEquals(3, messages.get(1).what);
    }

    // An unfixed tick adds 5 s, counts 100793 and re-arms in 5 s.
    @Test
    public void timeToFixTick() {
        LocationSink sink = new LocationSink();
        // The sink is started with no fix recorded, so the tick counts as unfixed and retryCount
        // goes from 0 to 5.
        sink.started = true;
        sink.handler = new DispatchHolder(main, null);
        // The kind 15 runner is stored as the tick so it can re-post itself; hasCallbacks then
        // checks for that exact runnable.
        sink.tick = new TaskRunner(sink, 15);
        int before = count(100793);
        sink.tick.run();
        assertEquals(5, sink.retryCount);
        assertEquals(before + 1, count(100793));
        assertTrue(sink.handler.handler.hasCallbacks(sink.tick));
    }

    // The first location drops the stale cache and loads the city's fence file once.
    @Test
    public void loadsFence() throws Exception {
        // The fence file is looked up as adcode plus "fence.blds", so 110000 maps to
        // 110000fence.blds in the given folder.
        Environment.adcode = "110000";
        File dir = tmp.newFolder();
        File fence = new File(dir, "110000fence.blds");
        Files.write(fence.toPath(), new byte[]{1});
        File stale = tmp.newFile("old.blds");
        FenceTask task = new FenceTask("city", dir, true);
        task.handler = new DispatchHolder(main, null);
        task.cacheFile = stale;
        task.firstLocation = new com.amap.location.support.bean.location.AmapLocation("gps", 0, 0);
        // The task runs twice, yet loading is still true afterwards and only one load is started;
        // the stale cache file is deleted at once.
        task.task.run();
        task.task.run();
        assertFalse(stale.exists());
        assertTrue(task.loading);
        // The load finishes through a posted step, so loading clears and cacheFile switches to the
        // city file only after idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(task.loading);
        assertEquals(fence.getAbsolutePath(), task.cacheFile.getAbsolutePath());
    }

    /**
     * Each stored line is Base64 of a UTF-8 record; decoding yields the plain comma-separated
     * text.
     */
    private static List<String> decodedLines(File file) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath())) {
            lines.add(new String(Base64.getDecoder().decode(line), StandardCharsets.UTF_8));
        }
        return lines;
    }

    // Estimator prunes by age and limit (newest kept); the log writer flushes.
    @Test
    public void periodicPersistence() throws Exception {
        long now = System.currentTimeMillis();
        // The estimator keeps at most 2 samples and drops any older than 60000 ms.
        Estimator est = new Estimator("est", tmp.newFile(), 2, 60000L);
        // Worked prune: z is 120 s old, past the 60 s limit, so it goes; of a, b and c only the
        // two newest, b and c, fit the limit of 2, so a goes too.
        est.samples.put("z", new Sample(1, 1f, now - 120000L));
        est.samples.put("a", new Sample(1, 2f, now - 3000L));
        est.samples.put("b", new Sample(2, 3f, now - 2000L));
        est.samples.put("c", new Sample(3, 4f, now - 1000L));
        est.started = true;
        est.dirty = true;
        est.handler = new DispatchHolder(main, null);
        est.refreshTask.run();
        List<String> lines = decodedLines(est.file);
        assertEquals(2, lines.size());
        assertTrue(lines.contains("b,2,3.0," + (now - 2000L)));
        assertTrue(lines.contains("c,3,4.0," + (now - 1000L)));
        assertFalse(est.dirty);
        // The refresh task re-posts itself on the handler after writing.
        assertTrue(est.handler.handler.hasCallbacks(est.refreshTask));

        LogWriter writer = new LogWriter(tmp.newFile());
        writer.pending.add(new LogEntry(1L, "t", "one"));
        writer.pending.add(new LogEntry(2L, "t", "two"));
        writer.dirty = true;
        writer.flushTask.run();
        // Pending entries are written one per line as time,tag,text in insertion order.
        assertEquals("[1,t,one, 2,t,two]", decodedLines(writer.file).toString());
    }

    // Throttled upload, queued jobs, and the connected-AP record handed to the cache.
    @Test
    public void uploadHousekeeping() {
        int[] uploads = new int[1];
        // With a 60000 ms throttle, two back-to-back kind 26 runs upload only once.
        UploadTask throttled = new UploadTask(new UploadManager(() -> uploads[0]++, 60000L));
        new TaskRunner(throttled, 26).run();
        new TaskRunner(throttled, 26).run();
        assertEquals(1, uploads[0]);

        UploadScheduler scheduler = new UploadScheduler();
        scheduler.queue.add(() -> uploads[0] += 10);
        scheduler.queue.add(() -> uploads[0] += 100);
        // Kind 27 runs each queued job in order: the count goes 1 + 10 + 100 = 111.
        new TaskRunner(scheduler, 27).run();
        assertEquals(111, uploads[0]);

        UploadState state = new UploadState();
        new TaskRunner(new UploadTask(state), 28).run();
        Object record = SdkRequest.getInstance().connectedAp;
        // Kind 28 copies the connected AP's timeMs into lastTime, or -1 when no AP record is
        // present.
        assertEquals(record == null ? -1L : ((wifi.ApRecord) record).timeMs, state.lastTime);
    }

    // A non-blank key is stored; a blank one leaves the key.
    @Test
    public void setsKey() {
        // A plain String target with kind 99 sets Environment.key; the single space shows that
        // whitespace-only input counts as blank.
        new TaskRunner("key-1", 99).run();
        assertEquals("key-1", Environment.key);
        new TaskRunner(" ", 99).run();
        assertEquals("key-1", Environment.key);
    }

    // Sequential executor drains in order; scheduled-future cancel; future cancel; value post.
    @Test
    public void libraryRunnables() {
        List<Runnable> workers = new ArrayList<>();
        // The executor hands one worker runnable to the backing executor, which here only collects
        // it; that single worker then drains all three tasks in submission order.
        SequentialExecutor executor = new SequentialExecutor(workers::add);
        StringBuilder order = new StringBuilder();
        executor.execute(() -> order.append('a'));
        executor.execute(() -> order.append('b'));
        executor.execute(() -> order.append('c'));
        assertEquals(1, workers.size());
        workers.get(0).run();
        assertEquals("abc", order.toString());
        // After the drain, state is 1 and runCount records the one worker pass.
        assertEquals(1, executor.state);
        assertEquals(1L, executor.runCount);

        Handler handler = new Handler(Looper.getMainLooper());
        PendingCompleter pending = new PendingCompleter(() -> "x");
        // Kind 8 on the downloader clears the pending completer and removes the delayed runnable
        // from the handler, so that post never runs.
        pending.completer.set(new ResultCompleter(null));
        handler.postDelayed(pending, 1000L);
        OfflineDownloader downloader = new OfflineDownloader(handler, null, pending);
        new TaskRunner(downloader, 8).run();
        assertNull(pending.completer.get());
        assertFalse(handler.hasCallbacks(pending));

        boolean[] cancelled = new boolean[1];
        // The proxy answers false to every call and records whether cancel was called with
        // mayInterruptIfRunning true.
        ListenableFuture future = (ListenableFuture) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ListenableFuture.class}, (p, m, a) -> {
                    cancelled[0] = m.getName().equals("cancel") && (Boolean) a[0];
                    return false;
                });
        new TaskRunner(future, 13).run();
        assertTrue(cancelled[0]);

        android.widget.ListView list = new android.widget.ListView(RuntimeEnvironment.getApplication());
        String[] items = new String[50];
        java.util.Arrays.fill(items, "row");
        list.setAdapter(new android.widget.ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, items));
        // 1073741824 is MeasureSpec.EXACTLY, so the list is measured at exactly 100 × 200 px
        // before layout, giving it rows to scroll.
        list.measure(1073741824 | 100, 1073741824 | 200);
        list.layout(0, 0, 100, 200);
        fling.FlingController fling = new fling.FlingController(list);
        // The first step starts the fling; after 50 ms of looper time the second step scrolls,
        // moving the first visible row past 0 while the controller keeps running.
        fling.state.scrollFactor = 10f;
        fling.state.rampUpMillis = 100;
        fling.running = fling.firstFrame = true;
        fling.step.run();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        fling.step.run();
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertTrue(fling.running);

        LiveData live = new LiveData();
        // Kind 23 moves pendingData into data and resets pendingData to NOT_SET.
        live.pendingData = "v";
        new TaskRunner(live, 23).run();
        assertEquals("v", live.data);
        assertEquals(LiveData.NOT_SET, live.pendingData);
    }
}
