// Stands in for the camera plugin's generated (pigeon) message codec of the UI engine.
package camera.preview;

import messenger.MessageCodec;

public final class DefaultCodec implements MessageCodec {
    public final int kind;

    public DefaultCodec(int kind) {
        this.kind = kind;
    }
}
