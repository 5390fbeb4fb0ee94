/*
 * Handles the result of offering a Surface to a SurfaceRequest, with kind choosing one of two
 * cleanups. Kind 0 releases the surface and posts a CameraErrorReport to the main thread for
 * result codes other than 0, 1, 3 and 4. Kind 1 detaches and releases the SurfaceTexture and
 * surface, then lowers the processor's output count and checks whether it can be released.
 */
package camera.preview;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SurfaceCallback implements C0.Consumer {

	/**
	 * texture holds the PreviewErrorHandler for kind 0 and the SurfaceTexture for kind 1.
	 */
	public final Object owner, texture;
	public final Surface surface;
	public final int kind;

	public SurfaceCallback(W.DefaultSurfaceProcessor owner, SurfaceTexture texture, Surface surface) {
		super();
		kind = 1;
		this.owner = owner;
		this.texture = texture;
		this.surface = surface;
	}

	@Override
	public final void accept(Object t) {
		switch (kind) {
			case 0:
				{
					final app.core.HandlerOwner owner = (app.core.HandlerOwner) this.owner;
					final PreviewErrorHandler errorHandler = (PreviewErrorHandler) this.texture;
					final F.SurfaceRequestResult result = (F.SurfaceRequestResult) t;
					owner.getClass();
					// The surface is released before the code is checked, so it is freed whatever
					// the outcome.
					surface.release();
					final int resultCode = result.resultCode;
					if (
						switch (resultCode) {
							case 0, 1, 3, 4 -> true;
							default -> false;
						}
					) {
						// Ignore cases.
					} else {
						// For example, code 2 yields "2: Provided surface could not be used by the
						// camera.", while an unlisted code such as 5 gets the unrecognizable-code
						// message.
						final var errorMsg = switch (resultCode) {
							case 2 ->
								resultCode + ": Provided surface could not be used by the camera.";

							default ->
								resultCode + ": Attempt to provide a surface resulted with unrecognizable code.";
						};
						errorHandler.registrar.mainThread.post(new CameraErrorReport(errorHandler, errorMsg, 2));
					}
				}
				return;
			case 1:
				{
					final W.DefaultSurfaceProcessor owner = (W.DefaultSurfaceProcessor) this.owner;
					final SurfaceTexture texture = (SurfaceTexture) this.texture;
					final F.SurfaceRequestResult result = (F.SurfaceRequestResult) t;
					owner.getClass();
					texture.setOnFrameAvailableListener((SurfaceTexture.OnFrameAvailableListener) null);
					texture.release();
					surface.release();
					// The count drops before checkReadyToRelease runs, so it sees the updated value.
					--owner.outputSurfaceCount;
					owner.checkReadyToRelease();
				}
				return;
		}
	}

	/**
	 * Sets kind 0 and stores the error handler in the texture field.
	 */
	public SurfaceCallback(app.core.HandlerOwner owner, Surface surface, PreviewErrorHandler errorHandler) {
		super();
		kind = 0;
		this.owner = owner;
		this.surface = surface;
		this.texture = errorHandler;
	}
}
