/*
 * Drives the location service through its Messenger protocol, with Robolectric hosting it. setUp
 * creates the service, binds it with key extras and keeps a Messenger to the returned binder. Each
 * test then sends numbered messages signed with the key's hash and drains first the core's worker
 * looper, then the main looper, so the core's state and any replies exist before the assertions
 * run. Replies are collected on the main looper through the client Messenger. Static singletons
 * are cleared in setUp and tearDown because every test builds a fresh service.
 */
package com.amap.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.core.ApsManager;
import app.core.AppContext;
import app.core.AppInfo;
import app.core.CoreUtil;
import app.core.NetworkMonitor2;
import app.core.PathResolver;
import app.core.SdkSettings;
import app.download.OfflineDownloader;
import app.scan.LazyGnssProvider;
import app.system.SystemAccess;
import service.LocationService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The service in its host: start, bind, the key check and TaskHandler kind 2's protocol. */
@RunWith(RobolectricTestRunner.class)
public class APSServiceTest {
    private ServiceController<APSService> controller;
    private ApsManager core;
    private Messenger service;
    private final List<Message> replies = new ArrayList<>();
    /**
     * Each reply is copied with Message.obtain(m) because the looper recycles the dispatched
     * message after handleMessage returns, which would clear the fields of a kept reference.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper(), m -> replies.add(Message.obtain(m))));

    @Before
    public void setUp() {
        // Clears the static context so that no application from an earlier test survives into this
        // service's creation.
        AppContext.context = null;
        // Port 1 on loopback has no listener, so any network request the service makes fails
        // instead of reaching a real host.
        AppContext.httpClient.host = "http://127.0.0.1:1";
        // Cleared so that the first register builds a new downloader, whose readiness is checked
        // after code 13.
        OfflineDownloader.instance = null;
        controller = Robolectric.buildService(APSService.class).create();
        core = controller.get().binder.state;
        // The createAndBind test shows how the extras map: "a" becomes the API key, "b" the bind
        // value and "d" the port.
        Intent intent = new Intent().putExtra("a", "k1").putExtra("b", "bv").putExtra("d", "81").putExtra("as", "true");
        IBinder binder = controller.get().onBind(intent);
        service = new Messenger(binder);
        // Draining the worker looper lets its onLooperPrepared run, so the engine and locator
        // exist before any test sends a message.
        shadowOf(core.workerThread.getLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.destroy();
        LazyGnssProvider.INSTANCE.cachedValue = null;
        AppContext.services.gnssService = null;
        // The network request loaded the host table without its asset
        app.core.DynamicHostConfig.instance = null;
        app.core.DynamicHostConfig.loaded = false;
    }

    /**
     * A null c leaves the bundle untouched, which is how unsigned messages are sent. The worker is
     * idled before the main looper because the worker handles the request and only then posts the
     * reply that the main looper delivers into replies.
     */
    private void send(int what, String c, Bundle data) throws Exception {
        Message message = Message.obtain(null, what);
        if (c != null) {
            data.putString("c", c);
        }
        message.setData(data);
        message.replyTo = client;
        service.send(message);
        shadowOf(core.workerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(int what) throws Exception {
        // The hash of "k1" matches the key bound in setUp, so these messages pass the service's
        // check.
        send(what, CoreUtil.hash("k1"), new Bundle());
    }

    @Test
    public void createAndBindStartTheCoreAndTakeTheExtras() throws Exception {
        assertNotNull(service);
        assertEquals("k1", SdkSettings.apiKey);
        assertEquals("bv", SdkSettings.bindValue);
        assertEquals("81", NetworkMonitor2.port);
        // onLooperPrepared of the core's thread made its engine and locator
        assertNotNull(core.actionEngine);
        assertNotNull(core.locator);
        File store = new File(PathResolver.getPath(core.context, "k.store"));
        // The key store may appear after the bind returns, so this waits at most 100 × 20 ms = 2 s
        // before reading it.
        for (int i = 0; i < 100 && !store.exists(); i++) {
            Thread.sleep(20);
        }
        assertEquals("k1", new String(Files.readAllBytes(store.toPath()), "UTF-8"));
    }

    @Test
    public void messagesWithoutTheKeysHashAreDropped() throws Exception {
        // There are four rejected forms: a hash of another key, no "c", a bundle with only a
        // foreign entry, and an empty "c". None of them registers a client or starts the core.
        send(13, CoreUtil.hash("other"), new Bundle());
        send(13, null, new Bundle());
        Bundle foreign = new Bundle();
        foreign.putString("x", "1");
        send(13, null, foreign);
        send(13, "", new Bundle());
        assertTrue(core.clients.isEmpty());
        assertFalse(core.isStarted);
        // Neither the key lookup nor the hash throws, and an empty key hashes to nothing
        assertEquals("", CoreUtil.hash(null));
        assertEquals("k1", AppInfo.getKey(null));
    }

    @Test
    public void registerStartsTheCoreOnceAndUnregisterReleasesTheClient() throws Exception {
        // Registering twice from the same replyTo still leaves one client, and the core starts on
        // the first register.
        send(13);
        send(13);
        assertEquals(1, core.clients.size());
        assertTrue(core.isStarted);
        // The start installed the shared providers and the offline engine
        assertTrue(AppContext.services.gnssService instanceof LocationService);
        assertTrue(OfflineDownloader.getInstance().isReady());
        assertEquals(core.workerThread.getLooper(), AppContext.looperContext.looper);
        // Code 14 removes the client. Code 11 also removes it and additionally stops the core.
        send(14);
        assertTrue(core.clients.isEmpty());
        send(13);
        send(11);
        assertTrue(core.clients.isEmpty());
        assertFalse(core.isStarted);
    }

    @Test
    public void startStopAndRemoveKeepTheListeners() throws Exception {
        // Code 0 stores a listener keyed by the client Messenger. Codes 1 and 12 each leave the
        // listener map empty.
        send(0);
        assertTrue(core.listeners.containsKey(client));
        send(1);
        assertTrue(core.listeners.isEmpty());
        send(0);
        send(12);
        assertTrue(core.listeners.isEmpty());
        send(9);
        // The stats packet waits in the disk cache while the log sink can't be reached
        SystemAccess.getExecutor().submit(() -> { }).get();
        assertEquals(1, new File(PathResolver.getPath(core.context, "e")).list((dir, name) -> name.endsWith(".0")).length);
    }

    @Test
    public void eachLocationTypeIsAnsweredUnderItsCode() throws Exception {
        int[] codes = {10, 15, 16, 17, 18};
        for (int code : codes) {
            send(code);
        }
        // Exactly one reply comes back per request, and the replies arrive in request order.
        assertEquals(codes.length, replies.size());
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], replies.get(i).what);
        }
    }

    @Test
    public void convertRepliesWhat19AndActiveStatesReachTheLocator() throws Exception {
        Bundle data = new Bundle();
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(39.9);
        location.setLongitude(116.3);
        data.putParcelable("loc", location);
        // A code-19 request carrying a parcelled location gets one reply under code 19 and sets
        // the locator's reference from that location.
        send(19, CoreUtil.hash("k1"), data);
        assertEquals(1, replies.size());
        assertEquals(19, replies.get(0).what);
        assertEquals(39.9, core.locator.reference.latitude, 1e-9);

        // Codes 100 and 101 add and remove an objHash. The locator stays active while at least one
        // hash remains, so it turns inactive only after both A and B are removed.
        Bundle a = new Bundle();
        a.putString("objHash", "A");
        send(100, CoreUtil.hash("k1"), a);
        assertTrue(core.locator.active);
        Bundle b = new Bundle();
        b.putString("objHash", "B");
        send(100, CoreUtil.hash("k1"), b);
        a = new Bundle();
        a.putString("objHash", "A");
        send(101, CoreUtil.hash("k1"), a);
        // B is still active
        assertTrue(core.locator.active);
        b = new Bundle();
        b.putString("objHash", "B");
        send(101, CoreUtil.hash("k1"), b);
        assertFalse(core.locator.active);
    }
}
