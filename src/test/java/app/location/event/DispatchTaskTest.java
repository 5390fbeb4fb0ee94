/*
 * Runs DispatchTask directly, one mode per case. Mode 8 switches the fence-driven detector of a
 * SinkSession, and mode 0 completes a Callback from a finished FutureTask. Mode 4 continues a
 * PendingTask into a TaskRunner, and mode 5 hands a task's exception to a FailureDispatcher. Mode
 * 9 fetches over HTTP into OfflineSettings, and mode 14 pushes a ValueBox's value to an observer.
 * The static CommandDispatcher.ioState and AppContext.httpClient.host are saved and restored, so
 * other tests keep their own values.
 */
package app.location.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.cache.SdkRequest;
import app.core.AppContext;
import app.core.DispatchHolder;
import app.thread.CallContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.sun.net.httpserver.HttpServer;
import fence.FenceTask;
import gnssalgo.FenceModel;
import io.flutter.plugin.editing.OfflineSettings;
import location.command.CommandDispatcher;
import observe.ValueBox;
import sink.SinkSession;
import tasks.FailureDispatcher;
import tasks.PendingTask;
import tasks.TaskFailure;
import tasks.TaskRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    /**
     * Captured when JUnit builds the instance for each test, before the test changes the static,
     * and put back in tearDown.
     */
    private final int oldIoState = CommandDispatcher.ioState;

    @After
    public void tearDown() {
        CommandDispatcher.ioState = oldIoState;
    }

    private static AmapLocation fix(double lat, double lon) {
        AmapLocation loc = new AmapLocation("gps", 0, 0);
        loc.latitude = lat;
        loc.longitude = lon;
        return loc;
    }

    // Inside a level-2 fence while outdoors-state 2 the detector turns on and its model is
    // queued; elsewhere it turns off and releases the native detector.
    @Test
    public void controls3dmaByFence() {
        SinkSession session = new SinkSession(new FenceTask("fence", null, false));
        session.enabled = true;
        // A level-2 fence spanning latitude 39 to 40 and longitude 116 to 117. The first fix, at
        // 39.5, 116.5, lies inside it; the second, at 10, 10, lies outside.
        session.fenceChecker.fences.add(new FenceModel("m1", 2, 39.0, 116.0, 40.0, 117.0));
        session.modelDownloader.dispatcher = new DispatchHolder(new CallContext(Looper.getMainLooper()), null);
        CommandDispatcher.ioState = 2;
        // The looper is drained first, so the isIdle check below reflects only work posted by the
        // dispatch.
        shadowOf(Looper.getMainLooper()).idle();
        AmapLocation inside = fix(39.5, 116.5);
        new DispatchTask(inside, session, 8).run();
        assertSame(inside, session.fenceLoader.firstLocation);
        assertTrue(session.active);
        // A pending message shows that the model download was queued on the downloader's
        // main-looper context.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();

        session.nativeLoaded = true;
        session.retryCount = 3;
        // A native object is set so the outside fix has a detector to release. The loaded flag and
        // the retry count of 3 must drop to false and 0.
        AppContext.nativeHolder.set(new Object());
        new DispatchTask(fix(10.0, 10.0), session, 8).run();
        assertFalse(session.active);
        assertFalse(session.nativeLoaded);
        assertEquals(0, session.retryCount);
        // Turning the detector off queues nothing, so the looper stays idle.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    // The library modes: callback (0), continuation (4), failure listener (5), download (9),
    // value delivery (default).
    @Test
    public void otherModes() throws Exception {
        List<Object> got = new ArrayList<>();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Throwable t) {
                got.add("fail:" + t.getMessage());
            }

            @Override
            public void onSuccess(Object value) {
                got.add("ok:" + value);
            }
        };
        // The future is run before dispatch, so mode 0 reads a completed result. "v" goes to
        // onSuccess, and the failing future's cause reaches onFailure with its own message,
        // "boom".
        FutureTask<String> done = new FutureTask<>(() -> "v");
        done.run();
        new DispatchTask(done, callback, 0).run();
        FutureTask<String> failed = new FutureTask<>(() -> {
            throw new IllegalStateException("boom");
        });
        failed.run();
        new DispatchTask(failed, callback, 0).run();
        assertEquals("[ok:v, fail:boom]", got.toString());

        PendingTask source = new PendingTask();
        // The continuation returns "next" only when handed the source task, so a completed result
        // of "next" proves that mode 4 passed source in.
        TaskRunner runner = new TaskRunner(new PendingTask(), task -> task == source ? "next" : null);
        new DispatchTask(source, runner, 4).run();
        assertTrue(runner.task.complete);
        assertEquals("next", runner.task.result);
        assertFalse(runner.task.canceled);
        TaskRunner failing = new TaskRunner(new PendingTask(), task -> {
            throw new TaskFailure(new IllegalStateException("then"));
        });
        // A TaskFailure thrown by the continuation is unwrapped: the dependent task's exception is
        // the inner one, with message "then".
        new DispatchTask(source, failing, 4).run();
        assertEquals("then", failing.task.exception.getMessage());
        source.canceled = true;
        TaskRunner cancelled = new TaskRunner(new PendingTask(), task -> "unused");
        // With the source canceled, the dependent task ends both complete and canceled.
        new DispatchTask(source, cancelled, 4).run();
        assertTrue(cancelled.task.complete && cancelled.task.canceled);

        PendingTask failedTask = new PendingTask();
        failedTask.setException(new RuntimeException("e5"));
        // Mode 5 hands the failed task's exception to the listener, which appends its message "e5"
        // as the third entry of got.
        new DispatchTask(failedTask, new FailureDispatcher(e -> got.add(e.getMessage())), 5).run();
        assertEquals("e5", got.get(2));

        // A local server on an ephemeral port answers "got " plus the request path. Paths ending
        // in missing get 404; all others get 200.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("got " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String oldHost = AppContext.httpClient.host;
        // The client's host is pointed at the local server, and the response bodies show that the
        // URL paths are kept. The finally block restores the host and stops the server.
        AppContext.httpClient.host = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            OfflineSettings target = new OfflineSettings();
            SdkRequest request = new SdkRequest();
            request.url = "https://example.invalid/offline/data";
            new DispatchTask(target, request, 9).run();
            assertEquals("got /offline/data", target.lastBody);
            // A 200 response stores the body and status 1 on the target; the 404 below leaves an
            // empty body and status 6.
            assertEquals(1, target.lastStatus);
            request.url = "https://example.invalid/missing";
            new DispatchTask(target, request, 9).run();
            assertEquals("", target.lastBody);
            assertEquals(6, target.lastStatus);
        } finally {
            AppContext.httpClient.host = oldHost;
            server.stop(0);
        }

        ValueBox box = new ValueBox();
        // The first delivery, made while the box holds no value, adds nothing. got grows from 3 to
        // 4 entries only after value is "boxed".
        new DispatchTask(box, (observe.ValueObserver) got::add, 14).run();
        box.value = "boxed";
        new DispatchTask(box, (observe.ValueObserver) got::add, 14).run();
        assertEquals("boxed", got.get(got.size() - 1));
        assertEquals(4, got.size());
    }
}
