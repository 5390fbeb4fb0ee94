/*
 * Binds a ClientManager to an APSService built by Robolectric and checks that it registers and
 * that its requests are answered. Two requests are sent before start(), so they must wait until
 * the connection exists. The test then polls until the manager holds the service, idles the core's
 * worker looper and the main looper so registration and replies are delivered, and finally checks
 * that stop() removes both the client and its listener.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import app.scan.LazyGnssProvider;

import com.amap.api.location.APSService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The client manager binds the service from its own thread and sends its requests. */
@RunWith(RobolectricTestRunner.class)
public class ClientManagerTest {
    private ServiceController<APSService> controller;

    @After
    public void tearDown() {
        // Null when the test failed before the service was built.
        if (controller != null) {
            controller.destroy();
        }
        // Resets the static GNSS caches so later tests do not inherit a provider.
        LazyGnssProvider.INSTANCE.cachedValue = null;
        AppContext.services.gnssService = null;
    }

    @Test
    public void clientBindsRegistersAndItsRequestIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.httpClient.host = "http://127.0.0.1:1";
        controller = Robolectric.buildService(APSService.class).create();
        ApsManager core = controller.get().binder.state;
        // Makes bindService for this component hand back the binder that onBind returns for an
        // intent carrying key "k1".
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, APSService.class), controller.get().onBind(new Intent().putExtra("a", "k1")));
        List<Message> replies = new ArrayList<>();
        // Each reply is copied with Message.obtain because Android recycles a Message once it has
        // been handled.
        ClientManager manager = new ClientManager(app, Looper.getMainLooper(), m -> replies.add(Message.obtain(m)));
        manager.send(16, new Bundle());
        manager.send(0, new Bundle());
        manager.start();
        // Polls for about one second, idling the main looper each round so the connection callback
        // can arrive.
        for (int i = 0; i < 100 && manager.service == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(manager));
        // The bind intent names the service and carries the app's key
        Intent intent = manager.buildIntent();
        assertEquals(APSService.class.getName(), intent.getComponent().getClassName());
        assertEquals("k1", intent.getStringExtra("a"));
        // The worker looper runs the registration and request handling; the main looper then
        // delivers the reply.
        shadowOf(core.workerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, core.clients.size());
        assertTrue(core.isStarted);
        // The request sent before the bind completed waited for it
        assertEquals(1, replies.size());
        assertEquals(16, replies.get(0).what);
        assertEquals(1, core.listeners.size());
        manager.stop();
        // Unregistration runs on the worker looper, so it must be idled before the client list is
        // checked.
        shadowOf(core.workerThread.getLooper()).idle();
        assertTrue(core.clients.isEmpty());
        // A stopped client leaves no continuous updates behind
        assertTrue(core.listeners.isEmpty());
    }
}
