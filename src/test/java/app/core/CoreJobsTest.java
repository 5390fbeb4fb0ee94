/*
 * Exercises what the core starts when a client binds and what release stops. Setup starts a
 * ServerStandIn, points the client at it, builds the service and sends messages 13 then 16, each
 * carrying the hash of the bound key and each handled by idling the worker looper. The tests then
 * follow the config refresh schedule, the single licence request and the periodic records, using
 * the shadow clock for scheduled work and polling for work done on other threads. Destroying the
 * service must disable each job, clear its pending callbacks and end the offline provider's
 * thread.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.cache.Sample;
import app.config.RemoteConfig;
import app.download.OfflineDownloader;
import app.gnss.location.IodDiscern2Listener;
import app.gnss.location.SharedState;
import cloud.CloudUpdateRequest;
import com.amap.api.location.APSService;
import config.ConfigStore;
import logs.LogEntry;
import offline.OfflineLocationProvider;
import server.ServerStandIn;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

/** The core's start runs the config refresh, one licence request and the periodic records; release stops them. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private ServerStandIn server;
    private ServiceController<APSService> controller;
    private ApsManager core;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
        AppContext.httpClient.host = server.address();
        // Both are static, so they are reset so that leftovers from earlier tests cannot make the
        // start skip its downloader or licence work.
        OfflineDownloader.instance = null;
        AuthHelper.status = -1;
        // The server's config chooses the other indoor/outdoor algorithm
        server.modules.get("location").put("inout", new JSONObject().put("iod", true));
        controller = Robolectric.buildService(APSService.class).create();
        core = controller.get().binder.state;
        Messenger service = new Messenger(controller.get().onBind(new Intent().putExtra("a", "k1")));
        // Each message is processed before the next is sent, so 13 is always handled ahead of 16.
        for (int what : new int[]{13, 16}) {
            Message message = Message.obtain(null, what);
            message.getData().putString("c", CoreUtil.hash("k1"));
            message.replyTo = new Messenger(new android.os.Handler(Looper.getMainLooper()));
            service.send(message);
            idle();
        }
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
        RemoteConfig.instance.config = new JSONObject();
        RemoteConfig.instance.loaded = false;
        SharedState.getInstance().value = null;
        ConfigStore.store = null;
        AuthHelper.sessions.clear();
    }

    /**
     * Runs only tasks that are already due on the core's looper; delayed ones need the shadow
     * clock advanced first.
     */
    private void idle() {
        shadowOf(core.workerThread.getLooper()).idle();
    }

    /**
     * Polls for up to about five seconds, for results produced off the test thread such as HTTP
     * replies, then fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startFetchesTheConfigAgainOnItsIntervalAndTheInoutChoiceFollowsIt() throws Exception {
        CloudUpdateRequest cloud = core.jobs.cloud;
        // The reply stores the server's period (300000 ms) once its config is published
        await(() -> cloud.interval == 300000L);
        idle();
        assertEquals(1, server.requests("/aloc/updatable").size());
        assertTrue(SharedState.getInstance().value instanceof IodDiscern2Listener);

        // The first re-post was armed before the reply; from then on the stored interval applies
        ShadowSystemClock.advanceBy(Duration.ofMillis(10800000L));
        idle();
        await(() -> server.requests("/aloc/updatable").size() == 2);
        // After the reply, the stored 300000 ms period governs the next fetch.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300000L));
        idle();
        await(() -> server.requests("/aloc/updatable").size() == 3);

        controller.destroy();
        // Joining the worker thread ensures release has finished before the disabled flag and the
        // removed callback are checked.
        core.workerThread.join(5000);
        assertFalse(cloud.enabled);
        assertFalse(cloud.scheduler.handler.hasCallbacks(cloud.task));
    }

    @Test
    public void startSendsOneLicenceRequestWithTheBoundKeyAndRecordsTheRefusal() throws Exception {
        Context context = core.context;
        // The "able" key is written once the refusal has been handled, so its presence signals
        // that the licence step is complete.
        await(() -> context.getSharedPreferences("pref", Context.MODE_PRIVATE).contains("able"));
        assertEquals(1, server.requests("/iasdkauth").size());
        String body = new String(server.requests("/iasdkauth").get(0).body, "UTF-8");
        assertTrue(body, body.contains("key=k1"));
        assertEquals(0, AuthHelper.status);
        assertEquals("INVALID_USER_KEY", AuthHelper.info);
        assertFalse(context.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("able", true));
    }

    @Test
    public void recordsRunOnTheCoresLooperUntilRelease() throws Exception {
        CoreJobs jobs = core.jobs;
        // Start leaves -1 under "location_guarder" in the config store.
        assertEquals(-1, ConfigStore.store.prefs.getInt("location_guarder", 0));
        // One dirty entry each is seeded, so the 60000 ms record writes exactly one line to each
        // file.
        jobs.estimator.samples.put("a", new Sample(1, 2f, System.currentTimeMillis()));
        jobs.estimator.dirty = true;
        jobs.writer.pending.add(new LogEntry(1L, "t", "one"));
        jobs.writer.dirty = true;
        ShadowSystemClock.advanceBy(Duration.ofMillis(60000L));
        idle();
        assertEquals(1, Files.readAllLines(jobs.estimator.file.toPath()).size());
        assertEquals(1, Files.readAllLines(jobs.writer.file.toPath()).size());

        // The provider's looper thread is captured before destroy so the test can wait for it to
        // end.
        OfflineLocationProvider offline = (OfflineLocationProvider) OfflineDownloader.getInstance().third;
        Thread worker = offline.handlerHolder.handler.handler.getLooper().getThread();
        controller.destroy();
        core.workerThread.join(5000);
        worker.join(5000);
        assertFalse(worker.isAlive());
        assertNull(OfflineDownloader.getInstance().third);
        assertFalse(jobs.guard.enabled);
        assertFalse(jobs.estimator.started);
        assertTrue(jobs.writer.closed);
        assertFalse(jobs.guard.dispatcher.handler.hasMessagesOrCallbacks());
    }
}
