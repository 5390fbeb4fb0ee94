/*
 * Tests PreviewTask built with different owners and a trailing int, and the SurfaceCallback path
 * of a surface request. Surface results are checked for which result codes reach the error
 * handler. Encoder, location-settings and executor tasks are each checked for how they complete or
 * report failure, either through CallbackToFutureAdapter or by calling onFailure directly.
 */
package camera.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;
import com.google.android.gms.common.api.Status;
import future.FutureResult;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import lang.CallbackToFutureAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreviewTaskTest {
    /**
     * Runs each task inline, so callbacks and futures complete during the call that triggers them.
     */
    private static final Executor DIRECT = Runnable::run;

    /** Runs a surface request through the kind-0 result callback with the given result code. */
    private static List<String> errorsFor(int code) {
        PreviewErrorHandler handler = new PreviewErrorHandler();
        F.SurfaceRequest request = new F.SurfaceRequest(new Size(4, 4), 0);
        Surface surface = new Surface(new SurfaceTexture(0));
        request.provideSurface(surface, DIRECT, new SurfaceCallback(new app.core.HandlerOwner(), surface, handler));
        request.reportResult(code);
        // Idling runs any work the callback posted to the main Looper before errors is read.
        ShadowLooper.idleMainLooper();
        return handler.errors;
    }

    @Test
    public void surfaceResultsReportOnlyUnusableOrUnknownCodes() {
        // Codes 0 and 4 log nothing; 2 and an unlisted code such as 9 each add one message
        // prefixed with the code.
        assertTrue(errorsFor(0).isEmpty());
        assertTrue(errorsFor(4).isEmpty());
        assertEquals(List.of("2: Provided surface could not be used by the camera."), errorsFor(2));
        assertEquals(List.of("9: Attempt to provide a surface resulted with unrecognizable code."), errorsFor(9));
    }

    @Test
    public void encoderSessionGetsASurfaceInputAndState4() throws Exception {
        c0.VideoEncoderSession session = new c0.VideoEncoderSession(DIRECT, DIRECT, new b0.EncoderFactory());
        F.SurfaceRequest request = new F.SurfaceRequest(new Size(4, 4), 1);
        FutureResult future = CallbackToFutureAdapter.getFuture(new PreviewTask(session, request, new j0.VideoEncoderConfig(), 0));
        // The future resolves to the session's encoder, the session moves to state 4, and the
        // request receives the encoder's input surface.
        assertSame(session.videoEncoder, future.get());
        assertEquals(4, session.state);
        assertSame(session.inputSurface, request.surface);
        // A bad configuration fails the future instead.
        FutureResult failed = CallbackToFutureAdapter.getFuture(new PreviewTask(new c0.VideoEncoderSession(DIRECT, DIRECT, new b0.EncoderFactory()), request, null, 0));
        // With a null configuration the future is already done on return; only completion is
        // checked here.
        assertTrue(failed.isDone());
    }

    @Test
    public void locationSettingsFailuresResolveRetryOrReport() {
        List<Integer> codes = new ArrayList<>();
        k6.LocationSettingsPlugin owner = new k6.LocationSettingsPlugin();
        PreviewTask task = new PreviewTask(owner, null, (j6.ErrorCallback) codes::add, 0);
        // Status 8502 triggers one retry on the owner instead of an error code.
        task.onFailure(new r6.ApiException(new Status(8502, null)));
        assertEquals(1, owner.retries);
        task.onFailure(new r6.ApiException(new Status(7, null)));
        // Without an activity a resolvable failure cannot be resolved either.
        task.onFailure(new r6.ResolvableApiException(new Status(6, null)));
        // Status 7 and the resolvable status 6 each send error code 3 to the callback.
        assertEquals(List.of(3, 3), codes);
    }

    @Test
    public void executorFutureRunsTheJobUnlessCancelled() throws Exception {
        FutureResult future = CallbackToFutureAdapter.getFuture(new PreviewTask(DIRECT, "tag", (kotlin.jvm.functions.Function0) () -> "done", 2));
        assertEquals("done", future.get());
        List<Runnable> queued = new ArrayList<>();
        FutureResult cancelled = CallbackToFutureAdapter.getFuture(new PreviewTask((Executor) queued::add, "tag",
                (kotlin.jvm.functions.Function0) () -> {
                    throw new AssertionError("ran after cancel");
                }, 2));
        // The cancel comes before the queued runnable runs; running it afterward must skip the
        // job, which would throw if called, and the future stays cancelled.
        cancelled.cancel(false);
        queued.get(0).run();
        assertTrue(cancelled.isCancelled());
        assertNotNull(queued.get(0));
    }
}
