// Stands in for CameraX's VideoEncoderSession: the encoder and surface executors, the encoder
// factory, the encoder, its input surface and the state.
package c0;

import android.view.Surface;

import java.util.concurrent.Executor;

public final class VideoEncoderSession {
    public final Executor encoderExecutor;
    public final Executor surfaceExecutor;
    public final b0.EncoderFactory encoderFactory;
    public j0.EncoderImpl videoEncoder;
    public Surface inputSurface;
    public int state;

    public VideoEncoderSession(Executor encoderExecutor, Executor surfaceExecutor, b0.EncoderFactory factory) {
        this.encoderExecutor = encoderExecutor;
        this.surfaceExecutor = surfaceExecutor;
        this.encoderFactory = factory;
    }

    @Override
    public String toString() {
        return "VideoEncoderSession@" + Integer.toHexString(hashCode());
    }
}
