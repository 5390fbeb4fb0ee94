// Stands in for CameraX's EncoderImpl: a video encoder takes its input from a surface (f).
package j0;

import java.util.concurrent.Executor;

public final class z_2 {
    public final Executor executor;
    public final c_2 config;
    public final int generation;
    public final j_2 f;

    public z_2(Executor executor, c_2 config, int generation) throws A_2 {
        if (config == null) {
            throw new A_2("Encoder config is null");
        }
        this.executor = executor;
        this.config = config;
        this.generation = generation;
        this.f = new y_2();
    }
}
