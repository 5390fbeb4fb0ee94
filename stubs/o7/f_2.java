// Stands in for the camera plugin's (UI engine) surface-producer callback of a surface request.
package o7;

import io.flutter.view.TextureRegistry;

public final class f_2 implements TextureRegistry.SurfaceProducer.Callback {
    public final Object request;
    public final int kind;

    public f_2(Object request, int kind) {
        this.request = request;
        this.kind = kind;
    }
}
