// Stands in for CameraX's EncoderImpl: a video encoder takes its input from a surface.
package j0;

import java.util.concurrent.Executor;

public final class EncoderImpl {
    public final Executor executor;
    public final VideoEncoderConfig config;
    public final int generation;
    public final EncoderInput encoderInput;

    public EncoderImpl(Executor executor, VideoEncoderConfig config, int generation) throws InvalidConfigException {
        if (config == null) {
            throw new InvalidConfigException("Encoder config is null");
        }
        this.executor = executor;
        this.config = config;
        this.generation = generation;
        this.encoderInput = new SurfaceInput();
    }
}
