// Stands in for CameraX's VideoEncoderSession: a the encoder executor, b the surface executor,
// c the encoder factory, d the encoder, e its input surface, g the state.
package c0;

import android.view.Surface;

import java.util.concurrent.Executor;

public final class V_2 {
    public final Executor a;
    public final Executor b;
    public final b0.g_2 c;
    public j0.z_2 d;
    public Surface e;
    public int g;

    public V_2(Executor encoderExecutor, Executor surfaceExecutor, b0.g_2 factory) {
        this.a = encoderExecutor;
        this.b = surfaceExecutor;
        this.c = factory;
    }

    @Override
    public String toString() {
        return "VideoEncoderSession@" + Integer.toHexString(hashCode());
    }
}
