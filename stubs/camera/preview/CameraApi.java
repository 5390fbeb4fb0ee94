// Stands in for the camera plugin's (UI engine) generated CameraControl and Recorder host API: method is the index
// of the channel the call came in on.
package camera.preview;

import messenger.MessageCodec;

import java.util.function.Supplier;

public abstract class CameraApi {
    public final Supplier<MessageCodec> codecProvider;

    protected CameraApi(Supplier<MessageCodec> codecProvider) {
        this.codecProvider = codecProvider;
    }

    public abstract Object call(int method, Object args);
}
