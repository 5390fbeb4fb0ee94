/*
 * Bundles the handlers for several unrelated callback interfaces into one class that keeps three
 * untyped fields, which each method casts to its own types. onSurfaceRequested sizes a Flutter
 * SurfaceProducer to a camera SurfaceRequest and hands it a new surface. onFailure turns
 * location-settings failures into a resolution intent, a retry or error 3. attachCompleter picks a
 * path by kind: launching a coroutine, running a task on an executor, or building a video encoder
 * whose input surface answers a SurfaceRequest.
 */
package camera.preview;

import F.SurfaceRequest;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.view.Surface;

import com.google.android.gms.common.api.Status;
import com.google.common.collect.ImmutableList;

import io.flutter.view.TextureRegistry;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;

public final class PreviewTask implements F.SurfaceProvider, p0.Resolver, tasks.FailureListener, U0.h_2, r1.o {

	/**
	 * Each interface method casts these to its own types, so only the method that matches the
	 * constructor arguments can run without a ClassCastException.
	 */
	public final Object owner, context, callback;
	// Selects which of the future-producing paths l() takes.
	public final int kind;

	/**
	 * Sets kind to 1, so attachCompleter launches a coroutine from this context, start mode and
	 * block.
	 */
	public PreviewTask(CoroutineContext owner, CoroutineStart context, Function2 callback) {
		super();
		kind = 1;
		this.owner = owner;
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public void onSurfaceRequested(SurfaceRequest request) {
		final app.core.HandlerOwner previewHandler = (app.core.HandlerOwner) owner;
		final TextureRegistry.SurfaceProducer surfaceProducer = (TextureRegistry.SurfaceProducer) context;
		final PreviewErrorHandler errorHandler = (PreviewErrorHandler) callback;

		surfaceProducer.setCallback(new o7.f_2(request, 10));
		// The producer is sized to the requested resolution before a new surface is taken, so the
		// surface matches the camera's output size.
		surfaceProducer.setSize(request.resolution.getWidth(), request.resolution.getHeight());
		final Surface surface = surfaceProducer.getForcedNewSurface();
		// Each request gets its own single-thread executor for the result; SurfaceCallback kind 0
		// then releases the surface and reports unusable results.
		final var executor = Executors.newSingleThreadExecutor();
		final var resultListener = new SurfaceCallback(
			previewHandler, surface, errorHandler);
		request.provideSurface(surface, executor, resultListener);
	}

	@Override
	public void accept(Object listener) {
		final d1.e_2 owner = (d1.e_2) this.owner;
		final o1.C_2 context = (o1.C_2) this.context;
		final l1.g_2 callback = (l1.g_2) this.callback;
		final o1.I_2 state = (o1.I_2) listener;
		state.D(owner.windowIndex, context, callback);
	}

	@Override
	public ImmutableList c(int index, R0.T_2 entries, int[] types) {
		final r1.l_2 owner = (r1.l_2) this.owner;
		final String prefix = (String) this.context;
		final String root = (String) this.callback;
		final ImmutableList.Builder builder = ImmutableList.builder();
		// Builds one element per index from 0 to entries.a - 1, so types must hold at least
		// entries.a values; entries.a of 0 yields an empty list.
		for (int i = 0; i < entries.a; i++) {
			final var element = new r1.n_2(index, entries, i, owner, types[i], prefix, root);
			builder.add(element);
		}
		return builder.build();
	}

	@Override
	public void onFailure(Exception e) {
		final k6.LocationSettingsPlugin owner = (k6.LocationSettingsPlugin) this.owner;
		final Activity activity = (Activity) this.context;
		final j6.ErrorCallback callback = (j6.ErrorCallback) this.callback;
		if (e instanceof r6.ResolvableApiException) {
			// Without an activity no resolution can be started, so a resolvable failure is
			// reported as error 3.
			if (activity == null) {
				callback.onError(3);
				return;
			}
			final r6.ResolvableApiException apiException = (r6.ResolvableApiException) e;
			final Status status = apiException.status;
			// Only status code 6 with a PendingIntent starts a resolution, using the owner's
			// request code. A null intent returns without calling the callback.
			if (status.statusCode == 6) {
                try {
					final int resultCode = owner.requestCode;
					final PendingIntent resolvable = status.resolution;
					if (resolvable == null) {
						return;
					}
					t6.Preconditions.checkNotNull(resolvable);
					activity.startIntentSenderForResult(
						resolvable.getIntentSender(), resultCode, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException sie) {
					// A resolution intent that cannot be sent is reported as error 3.
					callback.onError(3);
                }
				return;
			}
			callback.onError(3);
			return;
		}
		// Any other exception is cast to r6.ApiException. Only code 8502 retries the settings check;
		// every other code reports error 3.
		if (((r6.ApiException) e).status.statusCode == 8502) {
			// Retries the check with the owner's stored settingsRequest.
			owner.checkLocationSettings(owner.settingsRequest);
		} else {
			callback.onError(3);
		}
	}

	@Override
	public Object attachCompleter(final p0.Completer completer) {
		// Kinds 1 and 2 return from inside the switch; any other kind falls through to the video
		// encoder path below.
		switch (kind) {
			case 1:
				final CoroutineContext coroutineContext = (CoroutineContext) this.owner;
				final CoroutineStart start = (CoroutineStart) this.context;
				final Function2 block = (Function2) callback;
				final Job contextJob = coroutineContext.get(Job.Key);
				// The cancellation hook is registered before the coroutine starts, so cancelling
				// the completer also reaches the context's job.
				completer.addCancellationListener(new A.h_2(contextJob, 6), H2.DirectExecutor.INSTANCE);
				final var parentScope = CoroutineScopeKt.CoroutineScope(coroutineContext);
				// The launched Job is returned as the completer's tag.
				return BuildersKt.launch(parentScope, EmptyCoroutineContext.INSTANCE, start, new H2.r_2(block, completer, null));
			case 2:
				final var executor = (Executor) this.owner;
				final var result = (String) this.context;
				final Function0 job = (Function0) callback;
				// The same flag goes to the cancellation listener and to the task run on the
				// executor, which links cancelling the completer to the task.
				final var cancellation = new AtomicBoolean(false);
				completer.addCancellationListener(new H2.p_2(cancellation, 0), H2.DirectExecutor.INSTANCE);
				executor.execute(new H2.q_2(cancellation, completer, job, 0));
				// The string from the context field becomes the completer's tag, while the task
				// sets the result later.
				return result;
			default:
				break;
		}
		final c0.VideoEncoderSession session = (c0.VideoEncoderSession) this.owner;
		final SurfaceRequest request = (SurfaceRequest) this.context;
		final j0.VideoEncoderConfig config = (j0.VideoEncoderConfig) this.callback;
		try {
			final b0.EncoderFactory factory = session.encoderFactory;
			final Executor executor = session.encoderExecutor;
			final int generation = request.generation;
			// Throws NullPointerException when session.encoderFactory is null.
			factory.getClass();
			final j0.EncoderImpl encoder = new j0.EncoderImpl(executor, config, generation);
			final j0.EncoderInput encoderInput = encoder.encoderInput;
			// The encoder is stored before the input check, so it is set even when the
			// completer fails.
			session.videoEncoder = encoder;
			if (!(encoderInput instanceof j0.SurfaceInput)) {
				completer.setException(new AssertionError("The EncoderInput of video isn't a SurfaceInput."));
			} else {
				final j0.SurfaceInput surfaceInput = (j0.SurfaceInput) encoderInput;
				final Surface surface = surfaceInput.getSurface();
				session.inputSurface = surface;
				logging.Logger.debug("VideoEncoderSession", "provide surface: " + surface);
				request.provideSurface(surface, session.surfaceExecutor, new B2.i_2(session, 5));
				// State 4 is set only after the surface has been provided and before the completer
				// receives the encoder.
				session.state = 4;
				completer.set(session.videoEncoder);
			}
		} catch (final j0.InvalidConfigException e) {
			logging.Logger.warn("VideoEncoderSession", "Unable to initialize video encoder.", e);
			completer.setException(e);
		}
		// The tag is returned on every path, including an assertion failure or an
		// InvalidConfigException.
		return "ConfigureVideoEncoderFuture " + session;
	}

	/**
	 * General constructor: kind 1 launches a coroutine, kind 2 runs an executor task, and any
	 * other value takes the video encoder path.
	 */
	public PreviewTask(Object owner, Object context, Object callback, int kind) {
		super();
		this.kind = kind;
		this.owner = owner;
		this.context = context;
		this.callback = callback;
	}
}
